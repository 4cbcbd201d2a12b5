/*
 * Integer constants shared by the module framework: map-affect modes, gravity aliases and their
 * masks, layout and measure modes, activation and update types, and module layout kinds.
 */
package com.belbetra.cc.scene.frame;

import android.view.Gravity;

public class HMIModuleDef {
	public static class AffectMapMode {
		public static final int NONE = 0;
		public static final int PUSH_MAP = 1;
		public static final int COVER_MAP = 2; // 尽量覆盖全屏地图
	}

	public static class LayoutGravity {
		public static final int NONE = Gravity.NO_GRAVITY;
		public static final int TOP = Gravity.TOP;
		public static final int CENTER = Gravity.CENTER;
		public static final int CENTER_H = Gravity.CENTER_HORIZONTAL;
		public static final int LEFT = Gravity.LEFT;
		public static final int RIGHT = Gravity.RIGHT;
		public static final int BOTTOM = Gravity.BOTTOM;
		public static final int CENTER_V = Gravity.CENTER_VERTICAL;
		/**
		 * The two masks split a combined gravity into its parts. For example, LEFT|TOP is 0x33:
		 * 0x33 & 15 gives 0x03 (LEFT) and 0x33 & 240 gives 0x30 (TOP).
		 */
		public static final int LayoutGravityHorMask = 15;
		public static final int LayoutGravityVerMask = 240;
	}

	public static class LayoutMode {
		/**
		 * The view should be as big as its parent.
		 */
		public static final int MATCH_PARENT = -2;
		/**
		 * The view should be as small as possible to contain its content.
		 */
		public static final int WRAP_CONTENT = -1;
	}

	/**
	 * 测量模式类型
	 */
	public static class ModeType {
		public static final int EXACTLY = 1;
		public static final int AT_MOST = 2;
	}

	public static class TypeActive {
		public static final int ON_ENTER = 1; // 进入式
		public static final int ON_REENTER = 2; // 重入式
		public static final int ON_AUTO = 3; // 自动式
	}

	public static class TypeUpdate {
		/**
		 * These reuse the TypeActive values. HMIModule passes ON_ACTIVE for enter and auto
		 * activations and ON_REENTER only for reentry.
		 */
		public static final int ON_ACTIVE = TypeActive.ON_ENTER;
		public static final int ON_REENTER = TypeActive.ON_REENTER;
		public static final int ON_DATA_CHANGE = 3; // 数据改变
		public static final int ON_MANUAL_CALL = 4; // 手动调用
	}

	/**
	 * 模块布局方式
	 */
	public static class ModuleLayout {
		public static final int NONE = 0; // null
		public static final int LINER_V = 1; // 竖布局
		public static final int LINER_H = 2; // 横布局
		public static final int ORIGIN = 3; // 元布局
		public static final int FRAME = 4; // 帧布局
	}
}
