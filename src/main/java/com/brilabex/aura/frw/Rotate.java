/*
 * A path step that animates the vehicle's rotation from its current angle to a fixed target, over
 * the tile view's rotation duration.
 */
package com.brilabex.aura.frw;

import android.animation.Animator;
import android.animation.ValueAnimator;

class Rotate extends Step {

	private final float mRotateTo;

	public Rotate(float rotateTo) {
		mRotateTo = rotateTo;
	}

	@Override
	Animator execute(final TilesView tilesView) {
		// The start angle is read when the step runs, not when it is built, so it continues from
		// wherever the previous step left the vehicle.
		ValueAnimator animator = ValueAnimator.ofFloat(tilesView.getVehicleRotation(), mRotateTo);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				tilesView.rotateVehicle((Float) animation.getAnimatedValue(), true);
			}
		});
		animator.setDuration(tilesView.getRotationSpeed());

		return animator;
	}
}
