/*
 * Shows one section of followed entries of a given kind: it asks the server for them, fills the
 * list, hides the section when there are none and tells the listener whether it was empty under
 * its tag. Each Unfollow tap sends an unfollow call for that entry and, on a success answer, drops
 * it from the followed list that FollowedAdapter reads. Kind, tag and title come only through the
 * package-level constructor, which InstituteUnfollowFragment calls with its own values.
 */
package com.telretix.app.Subscription.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telretix.app.R;
import com.telretix.app.Subscription.Model.FollowedModel;
import com.telretix.app.mycourse.fragment.MyCoursesFragment;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * EduStore section: the educators the user follows, each with an Unfollow button. Reports under
 * Tag_educator.
 */
public class EducatorUnfollowFragment extends Fragment {
    private final LoadedBaseInterface mLoadedListener;
    private final String kind;
    private final String tag;
    private final int title;
    /**
     * Backing list of FollowedAdapter; only the load answer adds to it and only a successful
     * unfollow removes from it.
     */
    private final List<FollowedModel> followed = new ArrayList<>();

    public EducatorUnfollowFragment() {
        // The no-argument form has no listener, so loads report to nobody.
        this(null);
    }

    public EducatorUnfollowFragment(LoadedBaseInterface mLoadedListener) {
        this(mLoadedListener, "educator", SubscriptionDashboardFragment.Tag_educator, R.string.hdr_followed_educators);
    }

    EducatorUnfollowFragment(LoadedBaseInterface mLoadedListener, String kind, String tag, int title) {
        this.mLoadedListener = mLoadedListener;
        this.kind = kind;
        this.tag = tag;
        this.title = title;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View section = view.findViewById(R.id.ll_popular);
        RecyclerView recyclerView = MyCoursesFragment.sectionList(view, title);
        FollowedAdapter adapter = new FollowedAdapter();
        recyclerView.setAdapter(adapter);
        // Observed with the view's lifecycle owner, so the answer is no longer delivered once the
        // view is destroyed.
        CommunicationManager.loadList(CommunicationManager.getInstance().getApi().followed(kind)).observe(getViewLifecycleOwner(), list -> {
            boolean isEmpty = AppUtils.isEmpty(list);
            if (!isEmpty) {
                followed.addAll(list);
                adapter.notifyDataSetChanged();
            }
            // When AppUtils.isEmpty reports the list empty, the whole section view is hidden, not
            // only the list.
            section.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (mLoadedListener != null) {
                mLoadedListener.onLoaded(isEmpty, tag);
            }
        });
    }

    private void unfollow(FollowedModel item, RecyclerView.Adapter<?> adapter) {
        CommunicationManager.load(CommunicationManager.getInstance().getApi().unfollow(kind, item.getId())).observe(getViewLifecycleOwner(), response -> {
            if (response != null && "success".equalsIgnoreCase(response.getStatus())) {
                // Removes by the bound object, so the right entry goes even if rows moved since
                // binding; a failed answer leaves the row in place.
                followed.remove(item);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class FollowedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_follow, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FollowedModel item = followed.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getName());
            // The click captures the item, not the position, and passes this adapter so unfollow
            // can refresh it.
            holder.itemView.findViewById(R.id.btn_unfollow).setOnClickListener(v -> unfollow(item, this));
        }

        @Override
        public int getItemCount() {
            return followed.size();
        }
    }
}
