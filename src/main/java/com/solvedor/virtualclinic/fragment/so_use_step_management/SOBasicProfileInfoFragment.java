/*
 * Shows one editable health profile split across three child fragments for basic info, life status
 * and dietary habits, and answers for them as one unit. The children are created with this
 * fragment, so setHealthProfile can hand them the shared profile before or after the view exists.
 * onCreateView inflates the container layout once and places the three children into it. isDirty
 * and isComplete combine the children's answers. getHealthProfile gathers the edited profile back
 * from them.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBasicInfoFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataDietaryHabitFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataLifeStatusFragment;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

/**
 * 填写健康信息, 由基本信息、生活状态和饮食习惯三个fragment组成
 */
public class SOBasicProfileInfoFragment
        extends HealthDataBaseFragment
{
    /**
     * Inflated once in onCreateView and then reused; setHealthProfile passes it to the basic info
     * child as its scroller.
     */
    private View profileView = null;
    /**
     * The three children are built eagerly, so the null checks below hold from construction on,
     * even before onCreateView runs.
     */
    private HealthDataLifeStatusFragment lifeStatusFragment = new HealthDataLifeStatusFragment();
    private HealthDataBasicInfoFragment basicInfoFragment = new HealthDataBasicInfoFragment();
    private HealthDataDietaryHabitFragment dietaryHabitFragment = new HealthDataDietaryHabitFragment();

    public SOBasicProfileInfoFragment()
    {
    }

    public void setHealthProfile(HealthProfileBean curData)
    {
        // Keeps the bean in the shared base field, then pushes it to each child.
        this.profile = curData;
        if (basicInfoFragment != null)
        {
            // If this runs before onCreateView, profileView is still null, and null is what the
            // basic info child receives.
            basicInfoFragment.setScrollerView((YBLazyScrollerView) profileView);
            basicInfoFragment.setProfile(profile, false);
        }
        if (lifeStatusFragment != null)
        {
            lifeStatusFragment.setProfile(profile, false);
        }
        if (dietaryHabitFragment != null)
        {
            dietaryHabitFragment.setProfile(profile, false);
        }
    }

    @Override
    public boolean isDirty()
    {
        if (basicInfoFragment == null)
        {
            return false;
        }
        // Dirty as soon as any one child reports changes; all three must be clean for false.
        if (lifeStatusFragment.isDirty() || basicInfoFragment.isDirty() || dietaryHabitFragment.isDirty())
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isComplete()
    {
        // Complete only when all three children are complete; evaluation stops at the first child
        // that is not.
        return basicInfoFragment.isComplete() && lifeStatusFragment.isComplete() && dietaryHabitFragment.isComplete();
    }

    /**
     * 返回修改后的内容, 如果子fragment不存在, 则返回null
     */
    public HealthProfileBean getHealthProfile()
    {
        if (basicInfoFragment == null || lifeStatusFragment == null || dietaryHabitFragment == null)
        {
            return null;
        }

        // Each collectProfile result replaces profile, so the value returned is whatever the
        // dietary habit child gives back last.
        profile = basicInfoFragment.collectProfile();
        profile = lifeStatusFragment.collectProfile();
        profile = dietaryHabitFragment.collectProfile();
        return profile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Later calls return the cached view and do not commit a second transaction, which would
        // place the children again.
        if (profileView == null)
        {
            profileView = inflater.inflate(R.layout.fragment_health_data_info, null);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Each child goes into its own container inside the inflated layout.
            transaction.replace(R.id.basic_info_layout, basicInfoFragment);
            transaction.replace(R.id.life_status_info_layout, lifeStatusFragment);
            transaction.replace(R.id.dietary_habit_info_layout, dietaryHabitFragment);
            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // but the placement can then be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
        return profileView;
    }

}
