/*
 * Preset slide animations, where each constant's getAnimator builds a fresh Slide so presets never
 * share an AnimatorSet. In prepare, Slide measures the target and turns its from/to fractions into
 * pixel offsets for one translation property, optionally running an alpha fade from 0 to 1
 * alongside it.
 */
package com.belbetra.library.propertyanimation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 预置的属性动画，每次 getAnimator 新建一个实例
 */
public enum PropertyAnimationType {

	/** 从左侧淡入 */
	FadeInLeft {
		@Override
		public BaseViewAnimator getAnimator() {
			return new Slide("translationX", -1, 0, true);
		}
	},
	/** 从左侧推入 */
	PushInLeft {
		@Override
		public BaseViewAnimator getAnimator() {
			return new Slide("translationX", -1, 0, false);
		}
	},
	/** 向左推出 */
	PushOutLeft {
		@Override
		public BaseViewAnimator getAnimator() {
			return new Slide("translationX", 0, -1, false);
		}
	},
	/** 从下方向上推入 */
	PushInUp {
		@Override
		public BaseViewAnimator getAnimator() {
			return new Slide("translationY", 1, 0, false);
		}
	},
	/** 向下推出 */
	PushOutDown {
		@Override
		public BaseViewAnimator getAnimator() {
			return new Slide("translationY", 0, 1, false);
		}
	};

	public abstract BaseViewAnimator getAnimator();

	/**
	 * 平移(可带淡入)：from/to 以视图宽(横向)或高(纵向)为单位
	 */
	private static class Slide extends BaseViewAnimator {
		private final String property;
		private final float from;
		private final float to;
		private final boolean fade;

		Slide(String property, float from, float to, boolean fade) {
			this.property = property;
			this.from = from;
			this.to = to;
			this.fade = fade;
		}

		@Override
		protected void prepare(View target) {
			// Width or height is read when prepare runs, so a view that is not yet laid out
			// measures 0 and does not move. For example, PushOutLeft on a 300-pixel-wide view
			// animates translationX from 0 to -300.
			float size = "translationX".equals(property) ? target.getWidth() : target.getHeight();
			ObjectAnimator move = ObjectAnimator.ofFloat(target, property, from * size, to * size);
			if (fade) {
				getAnimatorAgent().playTogether(move, ObjectAnimator.ofFloat(target, "alpha", 0, 1));
			} else {
				getAnimatorAgent().play(move);
			}
		}

		@Override
		protected void reset(View target) {
			// Clears alpha and both translations so the slide starts from the view's laid-out
			// position.
			ViewHelper.setAlpha(target, 1);
			ViewHelper.setTranslationX(target, 0);
			ViewHelper.setTranslationY(target, 0);
		}
	}
}
