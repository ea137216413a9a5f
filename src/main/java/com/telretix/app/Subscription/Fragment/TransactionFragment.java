/*
 * Shows the user's transactions as a horizontal list in one dashboard section, and lets the user
 * view refund details or ask for a refund. onViewCreated builds the list and adapter.
 * GetTransationData then observes the fragment-scoped TransationViewModel and tells the dashboard,
 * through onLoaded with Tag_Transaction, whether anything came back. Adapter callbacks drive the
 * rest. A card tap opens a detail dialog. A refund tap asks for confirmation and calls the refund
 * API, and on success it marks that row as refund initiated and shows the server's message.
 */
package com.telretix.app.Subscription.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.Subscription.Activity.TransactionViewAllActivity;
import com.telretix.app.Subscription.Adopter.TransactionAdapter;
import com.telretix.app.Subscription.Model.RefundResponse;
import com.telretix.app.Subscription.Model.TransationResponse;
import com.telretix.app.Subscription.ViewModel.TransationViewModel;
import com.telretix.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionFragment extends Fragment  implements TransactionAdapter.OnTransationItemClickListener {
private RecyclerView recyclerView;
private TransationViewModel transationViewModel;
private List<TransationResponse> transationResponses;
private TransactionAdapter transactionAdapter;
/**
 * Null with the no-argument constructor. In that case no report is sent and the dashboard chain
 * does not continue past this section.
 */
private LoadedBaseInterface mLoadedListener ;
private LinearLayout titleLayout;
private TextView viewAll;
/**
 * Never changed here, so the Page==1 checks come down to a null check on the listener.
 */
int Page=1;
public TransactionFragment(){
}
public TransactionFragment(LoadedBaseInterface mLoadedListener){
    this.mLoadedListener=mLoadedListener;
}
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transation_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.transation_recycylerview);
        LinearLayoutManager manager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        transationResponses = new ArrayList<>();
        titleLayout=view.findViewById(R.id.root);
        viewAll=view.findViewById(R.id.tv_viewall);
        // Hidden at start and never shown again in this class, so its click handler runs only if
        // something else makes it visible.
        viewAll.setVisibility(View.GONE);
        // Scoped to this fragment, so each new TransactionFragment, such as the one a dashboard
        // refresh creates, gets its own ViewModel instance.
        transationViewModel=ViewModelProviders.of(this).get(TransationViewModel.class);

        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(getActivity(), TransactionViewAllActivity.class));
            }
        });

        // The adapter is given the empty transationResponses list, and rows arrive later through
        // addToList.
        transactionAdapter=new TransactionAdapter(false,getActivity(),transationResponses,this);
        recyclerView.setAdapter(transactionAdapter);
        // Must run after the view exists, because the observer uses getViewLifecycleOwner.
        GetTransationData();

    }
    public void GetTransationData(){
        transationViewModel.GetTransationDetails().observe(getViewLifecycleOwner(), new Observer<List<TransationResponse>>() {
            @Override
            public void onChanged(List<TransationResponse> transactions) {
                // On null or empty data nothing is added to the adapter, and the title layout
                // keeps whatever visibility the layout file gives it.
                if(transactions==null||AppUtils.isEmpty(transactions)){
                    if(Page==1&&mLoadedListener!=null){
                        mLoadedListener.onLoaded(true,SubscriptionDashboardFragment.Tag_Transaction);
                    }

                }else {
                    titleLayout.setVisibility(View.VISIBLE);
                    // Rows are added before the report, so this section already shows its data
                    // when the dashboard adds the next section.
                    transactionAdapter.addToList(transactions);
                    if(Page==1&&mLoadedListener!=null){
                        //Success
                        mLoadedListener.onLoaded(false,SubscriptionDashboardFragment.Tag_Transaction);
                    }
                    Log.d("transation","onChanged: "+transactions.size());
                }
            }
        });
    }

    @Override
    public void onCardClick(Integer position, String refundStartDate, String refundDaysLimit, String refundAmount, String courseName, String currencyCode) {
        Log.d("transation","onCardClick: "+position);

        // The dialog receives the refund fields from the adapter callback as they are. Nothing is
        // looked up here by position.
        ViewDetailDialog  viewDetailDialog=new ViewDetailDialog(getActivity(),position,refundStartDate,refundDaysLimit,refundAmount,courseName,currencyCode);
        viewDetailDialog.showDialog();
    }

    @Override
    public void onRefundClick(int position, Integer RecordId) {
     showRefundConfirmationDialog(position, RecordId);
    }

    /**
     * Only the agree button starts the refund. Disagree cancels the dialog and makes no call.
     */
    private void showRefundConfirmationDialog(Integer position, Integer RecordId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.msg_refund_confirmation));
        builder.setPositiveButton(getString(R.string.agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                callRefundApi(position,RecordId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.disagree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void callRefundApi(Integer position,Integer RecordId) {
            // Observed with the fragment, not its view, as lifecycle owner, so the observer stays
            // until the fragment is destroyed. Each confirmed refund adds another observer.
            transationViewModel.refundCall(RecordId).observe(this, new Observer<RefundResponse>() {
                @Override
                public void onChanged(RefundResponse refundResponse) {
                    // The status match ignores case. A null response, a status other than success,
                    // or a null message ends with no dialog and no change to the row.
                    if(refundResponse!=null&&refundResponse.getStatus().equalsIgnoreCase("success")){
                        if(refundResponse.getResponse().getMsg()!=null){
                            if (transactionAdapter != null) {
                                // The row at the tapped position is changed locally to
                                // refundinitiated, and the list is not fetched again.
                                transactionAdapter.changeStatus(position,"refundinitiated");
                            }
                            showSuccessDialog(refundResponse.getResponse().getMsg());
                        }

                    }

                }
            });
    }
    /**
     * Shows the server's message with a single OK button that only dismisses the dialog.
     */
    private void showSuccessDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

}
