/*
 * Builds the home screen. It inflates the layout, labels three cards with text and an icon, wires
 * an action button that opens SOMainActivity, and prepares three pulse animations. The animations
 * are only created in onCreateView. A caller must invoke startAnimations afterwards, which cancels
 * any running pulses and then starts all three. Their start delays of 0, 500 and 1000 ms make them
 * begin half a second apart.
 */
package com.solvedor.virtualclinic.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private View actionButton = null;
	private View firstCard = null;
	private View secondCard = null;
	private View thirdCard = null;
	private View firstPulseView = null;
	private View secondPulseView = null;
	private View thirdPulseView = null;

	private AnimatorSet pulseAnimatorOne;
	private AnimatorSet pulseAnimatorTwo;
	private AnimatorSet pulseAnimatorThree;

	/**
	 * Builds a looping pulse for one view. Over 1500 ms it scales from 1x to 1.5x on both axes
	 * while alpha fades from 1 to 0.1, with deceleration. Each child repeats forever, and delay
	 * only postpones the first run.
	 */
	private AnimatorSet createPulseAnimator(View pulseView, int delay) {
		AnimatorSet set = new AnimatorSet();
		set.setDuration(1500);
		set.setInterpolator(new DecelerateInterpolator());

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(pulseView, "scaleX",
				1f, 1.5f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(pulseView, "scaleY",
				1f, 1.5f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(pulseView, "alpha", 1f,
				0.1f);

		// The repeat is set on each child rather than on the set, because AnimatorSet has no
		// repeat count of its own. The set therefore runs until it is cancelled.
		scaleX.setRepeatCount(ObjectAnimator.INFINITE);
		scaleY.setRepeatCount(ObjectAnimator.INFINITE);
		alpha.setRepeatCount(ObjectAnimator.INFINITE);
		set.playTogether(scaleX, scaleY, alpha);
		set.setStartDelay(delay);
		return set;
	}

	private void bindCardText(View card, int type) {
		TextView nameView = (TextView) card.findViewById(R.id.float_button_name);
		ImageView centerImage = (ImageView) card.findViewById(R.id.button_icon);

		// Types 1 to 3 choose the label string and a blue, red or green icon. Any other type
		// leaves the card as inflated.
		switch (type) {
		case 1:
			nameView.setText(getString(R.string.other_people_asked_doctor));
			centerImage.setBackgroundResource(R.drawable.icon_sc_blue);
			break;
		case 2:
			nameView.setText(getString(R.string.ask_doctor_for_other));
			centerImage.setBackgroundResource(R.drawable.icon_sc_red);
			break;
		case 3:
			nameView.setText(getString(R.string.analys_medical_report));
			centerImage.setBackgroundResource(R.drawable.icon_sc_green);
			break;
		}
	}

	/**
	 * Requires onCreateView to have run, since the animators are null until then. Cancelling first
	 * lets repeated calls restart the pulses instead of stacking runs.
	 */
	public void startAnimations() {
		stopAnimations();
		pulseAnimatorOne.start();
		pulseAnimatorTwo.start();
		pulseAnimatorThree.start();
	}

	public void stopAnimations() {
		pulseAnimatorOne.cancel();
		pulseAnimatorTwo.cancel();
		pulseAnimatorThree.cancel();
	}

	@Override
	public void onClick(View view) {
		// Any view registered with this listener opens SOMainActivity; so far only the action
		// button is registered.
		startActivity(new Intent(getActivity(), SOMainActivity.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View homeView = inflater.inflate(R.layout.fragment_home, null);
		actionButton = homeView.findViewById(R.id.action_button);
		actionButton.setOnClickListener(this);

		firstCard = homeView.findViewById(R.id.title_type1);
		secondCard = homeView.findViewById(R.id.title_type2);
		thirdCard = homeView.findViewById(R.id.title_type3);
		bindCardText(firstCard, 1);
		bindCardText(secondCard, 2);
		bindCardText(thirdCard, 3);

		firstPulseView = homeView.findViewById(R.id.pulse_view_one);
		secondPulseView = homeView.findViewById(R.id.pulse_view_two);
		thirdPulseView = homeView.findViewById(R.id.pulse_view_three);

		pulseAnimatorOne = createPulseAnimator(firstPulseView, 0);
		pulseAnimatorTwo = createPulseAnimator(secondPulseView, 500);
		pulseAnimatorThree = createPulseAnimator(thirdPulseView, 1000);
		return homeView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
