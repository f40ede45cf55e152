/*
 * One segment of the tile animation path: a start position and rotation, plus the first step of a
 * singly linked chain of steps. Segments are chained to their neighbours through next and previous
 * links, which the caller sets after building them.
 */
package com.brilabex.aura.frw;

class Sequence {

	private final int mInitialX;
	private final int mInitialY;
	private final float mInitialRotation;
	private final Step mFirstStep;
	private Sequence mNext;
	private Sequence mPrev;

	public Sequence(int initialX, int initialY, float initialRotation, Step firstStep) {
		mInitialX = initialX;
		mInitialY = initialY;
		mInitialRotation = initialRotation;
		mFirstStep = firstStep;
	}

	public int getInitialX() {
		return mInitialX;
	}

	public int getInitialY() {
		return mInitialY;
	}

	public float getInitialRotation() {
		return mInitialRotation;
	}

	public Step getFirstStep() {
		return mFirstStep;
	}

	public void setNext(Sequence next) {
		mNext = next;
	}

	public void setPrev(Sequence prev) {
		mPrev = prev;
	}

	public Sequence getNext() {
		return mNext;
	}

	public boolean hasNext() {
		return mNext != null;
	}

	public static class Builder {

		private final int mInitX;
		private final int mInitY;
		private final float mInitRotation;
		private Step mFirstStep;
		private Step mPrevStep;

		public Builder(int initX, int initY, float initRotation) {
			mInitX = initX;
			mInitY = initY;
			mInitRotation = initRotation;
		}

		/**
		 * Appends steps in call order by linking the previous step to the new one; the first step
		 * added becomes the head.
		 */
		public Builder step(Step step) {
			if (mFirstStep == null) {
				mFirstStep = step;
			}
			if (mPrevStep != null) {
				mPrevStep.setNextStep(step);
			}
			mPrevStep = step;
			return this;
		}

		public Sequence build() {
			// If no step was added, the built sequence has a null first step.
			return new Sequence(mInitX, mInitY, mInitRotation, mFirstStep);
		}
	}
}
