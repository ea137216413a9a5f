/*
 * Binds the user's purchase records to rows and sends taps to a listener: a card tap carries the
 * record's refund details, a Refund tap carries its record id. The adapter keeps the list it is
 * given and changes it in place, so addToList and changeStatus alter the caller's list too.
 * changeStatus lets a screen mark a row after a refund without reloading the list.
 */
package com.telretix.app.Subscription.Adopter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.Subscription.Model.TransationResponse;

import java.util.List;

/**
 * Transaction rows: course, amount with currency, status, and a Refund button while the record is
 * refundable and no refund has been initiated.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private final Activity activity;
    private final List<TransationResponse> transactions;
    private final OnTransationItemClickListener listener;

    /**
     * isViewAll tells the View All screen's list from the dashboard's; both show the same rows.
     */
    public TransactionAdapter(boolean isViewAll, Activity activity, List<TransationResponse> transactions, OnTransationItemClickListener listener) {
        this.activity = activity;
        this.transactions = transactions;
        this.listener = listener;
    }

    public void addToList(List<TransationResponse> list) {
        transactions.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * After a refund a screen can pass e.g. "RefundInitiated"; the case-insensitive check in
     * onBindViewHolder then hides that row's Refund button on the redraw that notifyItemChanged
     * triggers.
     */
    public void changeStatus(int position, String status) {
        transactions.get(position).setStatus(status);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransationResponse item = transactions.get(position);
        holder.courseName.setText(item.getCourse_name());
        // Currency first, then amount, e.g. "INR" and "499" give "INR 499".
        holder.amount.setText(item.getCurrency_code() + " " + item.getAmount());
        holder.status.setText(item.getStatus());
        // Both conditions are needed: a refundable record whose status is already refundinitiated,
        // in any letter case, shows no button.
        boolean canRefund = item.isRefundable() && !"refundinitiated".equalsIgnoreCase(item.getStatus());
        holder.refund.setVisibility(canRefund ? View.VISIBLE : View.GONE);
        // The position is read at click time rather than captured at bind, so it stays right after
        // rows above are added or changed.
        holder.refund.setOnClickListener(v -> listener.onRefundClick(holder.getAdapterPosition(), item.getRecord_id()));
        // The refund fields go out in the same order ViewDetailDialog's constructor takes them.
        holder.itemView.setOnClickListener(v -> listener.onCardClick(holder.getAdapterPosition(), item.getRefund_start_date(),
                item.getRefund_days_limit(), item.getRefund_amount(), item.getCourse_name(), item.getCurrency_code()));
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView courseName, amount, status, refund;

        ViewHolder(View view) {
            super(view);
            courseName = view.findViewById(R.id.tv_course_name);
            amount = view.findViewById(R.id.tv_amount);
            status = view.findViewById(R.id.tv_status);
            refund = view.findViewById(R.id.btn_refund);
        }
    }

    public interface OnTransationItemClickListener {
        void onCardClick(Integer position, String refundStartDate, String refundDaysLimit, String refundAmount, String courseName, String currencyCode);

        void onRefundClick(int position, Integer RecordId);
    }
}
