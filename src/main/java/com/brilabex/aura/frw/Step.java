/*
 * Base of a path step: each subclass builds an Animator for the tile view, and steps form a singly
 * linked list.
 */
package com.brilabex.aura.frw;

import android.animation.Animator;

abstract class Step {

	protected Step mNextStep;

	abstract Animator execute(TilesView tilesView);

	public void setNextStep(Step step) {
		mNextStep = step;
	}

	public Step getNextStep() {
		return mNextStep;
	}

	public boolean hasNextStep() {
		return mNextStep != null;
	}
}
