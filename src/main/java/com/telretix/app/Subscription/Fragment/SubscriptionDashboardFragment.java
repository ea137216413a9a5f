/*
 * Builds the logged-in dashboard as a vertical stack of child-fragment sections that load one
 * after another. Only the course section is added at first. Each section calls onLoaded with its
 * tag when its data arrives, and onLoaded adds the next one: courses, then quizzes, then
 * transactions, then followed educators and institutes for the EduStore app. An empty view is
 * added at the end when every section reported empty, and the static isLoadedAll marks that the
 * chain has finished. A pull to refresh removes all sections and views and starts the chain again.
 */
package com.telretix.app.Subscription.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telretix.app.R;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.mycourse.fragment.MyCoursesFragment;
import com.telretix.app.utils.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDashboardFragment extends Fragment implements LoadedBaseInterface {
    private LinearLayout mParentContainer;
    public static final String Tag_institute = "institute";
    public static final String Tag_educator = "educator";
    public static final String Tag_Course = "course";
    public static final String Tag_Transaction = "transaction";
    public static final String Tag_My_Quiz = "my_quiz";
    /**
     * Static, so one value is shared by every instance. It is false from view creation until the
     * transaction step (outside EduStore) or the institute step ends the chain.
     */
    public static boolean isLoadedAll;
    SwipeRefreshLayout swipe_to_refresh;
    private boolean isUserLogin;

    public SubscriptionDashboardFragment() {
    }
    /**
     * Created only when the user is logged in, and every section that onLoaded adds through
     * prepareSection is appended here too.
     */
    List<SectionItem>homeSections;
    /**
     * Starts as the course section's flag and is then ANDed with each later report. For example,
     * course true, quiz false and transaction true leave it false, so no empty view is added.
     */
    boolean isEmpty=false;
    /**
     * Set only by a refresh and cleared when the course section reports. A second pull before then
     * leaves the sections that the first one is loading.
     */
    boolean mIsRequestSent=false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once per view, so a change in login state takes effect only when the view is
        // created again.
        isUserLogin = PathshalaApplication.getInstance().isUserLoggedIn();
        return inflater.inflate(R.layout.fragment_home_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isLoadedAll=false;
        // Sections kept from an earlier view (before Quizzes, say) have no containers in this one;
        // the chain adds them again.
        removeSections();
        mParentContainer = view.findViewById(R.id.sections_container);
        swipe_to_refresh = view.findViewById(R.id.swipe_to_refresh);
        swipe_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, whether or not a reload starts.
                swipe_to_refresh.setRefreshing(false);
                if (isUserLogin) {
                    // homeSections is only created when isUserLogin is true, so these lines rely
                    // on that check.
                    if(!mIsRequestSent) {
                        homeSections.clear();
                        removeSections();
                        // Child fragments are removed first, with commitNow, so none of them is
                        // still attached to a container that removeAllViews then takes away.
                        mParentContainer.removeAllViews();
                        mIsRequestSent = true;
                        homeSections.add(new SectionItem("STUDENT", true));
                        prepareHomeSections(homeSections);
                    }
                }
            }
        });

        if (isUserLogin) {
            // start preparing the dashboard by adding sections
            homeSections = new ArrayList<>();
            homeSections.add(new SectionItem("STUDENT", true));
            prepareHomeSections(homeSections);

        }
    }
    /**
     * The old sections go with their views, so an answer still on its way to one of them adds no
     * section.
     */
    private void removeSections() {
        for (Fragment section : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(section).commitNow();
        }
    }
    /**
     * Inflated with no parent, so the root's layout_ attributes are not applied. The container
     * carries the section id that replaceFragment targets and the section name as its tag. Any
     * failure returns null, and prepareSection ignores the return value.
     */
    private View inflateSectionContainer(String sectionTitle, int idForContainer) {
        try {
            View containerLayout = getLayoutInflater().inflate(R.layout.home_dashboard_section, null);
            containerLayout.setId(idForContainer);
            containerLayout.setTag(sectionTitle);
            mParentContainer.addView(containerLayout);
            return containerLayout;
        } catch (Exception e) {
            return null;
        }
    }
    public void replaceFragment(@Nullable Fragment fragmentToReplace, int containerId) {
        // Any exception is dropped and the section stays unattached. QuizFragment and
        // TransactionFragment report only from their views, so a section that is not attached here
        // stops the chain.
        try {
            // containerId 0 means the section name matched no case, so there is nothing to attach.
            // Once this view is gone (another screen took its place), its containers are not in
            // the activity either.
            if (fragmentToReplace == null || containerId == 0|| getActivity()==null || getView() == null) {
                return;
            }
            // The sections are this fragment's children, so they are removed with it.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(containerId, fragmentToReplace);
            // commit, not commitNow, so the section attaches after this method returns, and its
            // call to onLoaded comes only after that.
            fragmentTransaction.commit();
        }catch (Exception e){

        }

    }
    /**
     * Each item gets its own container and fragment, in list order. The shown callers pass a
     * single STUDENT item.
     */
    public void prepareHomeSections(List<SectionItem> sections) {
        for (SectionItem item : sections) {
            prepareSection(item);
        }
    }
    private void prepareSection(SectionItem item) {
        try {
            // The switch maps each section name to a fixed container id. An unknown name leaves
            // the id at 0 and the fragment null, so a container is still inflated but
            // replaceFragment attaches nothing.
            int containerId = 0;
            Fragment fragment = null;
            // A null section name throws at this switch, and the outer catch drops it, so no
            // container is added.
            switch (item.getSectionName()) {
                case "educator_followed":
                    fragment = new EducatorUnfollowFragment( this);
                    containerId = 130;
                    break;
                case "institute_followed":
                    fragment = new InstituteUnfollowFragment(this);
                    containerId = 131;
                    break;
                case "COMBO":
                    fragment = new TransactionFragment(this);
                    containerId = 120;
                    break;
                case "QUIZ":
                    fragment = new QuizFragment(this);
                    containerId = 129;
                    break;
                case "STUDENT":
                    fragment = new MyCoursesFragment(this);
                    containerId = 118;
                    break;

            }

            try {
                if (item.getSectionName() != null) {
                    inflateSectionContainer(item.getSectionName(), containerId);
                    replaceFragment(fragment, containerId);
                }}
            catch (NullPointerException e){

            }      }catch (Exception e){
        }
    }
    /**
     * Appended below every section container once the chain ends with all sections empty.
     */
    private void inflate_emptyView(){
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null);
        mParentContainer.addView(emptyView);
    }
    /**
     * Each tag advances the chain by one section. The course report clears mIsRequestSent, which
     * allows a refresh again once courses are back, and it sets isEmpty outright. Later reports
     * can only turn isEmpty from true to false. Exceptions are dropped.
     */
    @Override
    public void onLoaded(boolean isEmpty,String tag) {
       try {
           switch (tag) {
               case Tag_My_Quiz:
                   if (this.isEmpty)
                       this.isEmpty = isEmpty;
                   SectionItem comboSection = new SectionItem("COMBO", true);
                   homeSections.add(comboSection);
                   prepareSection(comboSection);
                   break;
               case Tag_Course:
                  mIsRequestSent=false;
                   this.isEmpty = isEmpty;
                   SectionItem quizSection = new SectionItem("QUIZ", true);
                   homeSections.add(quizSection);
                   prepareSection(quizSection);
                   break;
               case Tag_Transaction:
                   if (this.isEmpty)
                       this.isEmpty = isEmpty;
                   // Outside the EduStore app the chain ends after transactions, and the followed
                   // sections are never added.
                   if (PathshalaApplication.getInstance().isEduStoreApp()) {
                       SectionItem educatorSection = new SectionItem("educator_followed", true);
                       homeSections.add(educatorSection);
                       prepareSection(educatorSection);
                   } else {
                       isLoadedAll = true;
                       if (this.isEmpty)
                           inflate_emptyView();
                   }
                   break;
               case Tag_educator:
                   if (this.isEmpty)
                       this.isEmpty = isEmpty;

                   if (PathshalaApplication.getInstance().isEduStoreApp()) {
                       SectionItem InstituteSection = new SectionItem("institute_followed", true);
                       homeSections.add(InstituteSection);
                       prepareSection(InstituteSection);

                   }

                   break;
               // Last step of the EduStore chain: the empty view is added before isLoadedAll is
               // set.
               case Tag_institute:
                   if (this.isEmpty)
                       this.isEmpty = isEmpty;
                   if (this.isEmpty)
                       inflate_emptyView();
                   isLoadedAll = true;
                   break;
           }
       }catch (Exception e){

       }

    }

}
