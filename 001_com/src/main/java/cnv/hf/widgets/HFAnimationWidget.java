/*
 * Plays a frame-by-frame animation in an ImageView hosted by the base class. The base constructor
 * calls setHolder, which creates the ImageView. This constructor then attaches one
 * AnimationDrawable to that view and fills it from HFAnimationStorage data. All frame queries,
 * one-shot settings and start/stop calls act on that single drawable.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Widget that plays a frame-by-frame animation in an ImageView.
 */
public class HFAnimationWidget extends HFBaseWidget {
	/**
	 * The field is assigned in the constructor after super returns, because the base constructor
	 * runs setHolder before this class's field initializers.
	 */
	private AnimationDrawable mAnimDrawable = null;

	/**
	 * Pairs a drawable with its display time in milliseconds so frames can be passed into and out
	 * of the widget.
	 */
	public static class HFImageFrame {
		private Drawable frame;
		private int duration;

		public HFImageFrame() {

		}

		public HFImageFrame(Drawable frame, int duration) {
			this.frame = frame;
			this.duration = duration;
		}

		public Drawable getFrame() {
			return frame;
		}

		public void setFrame(Drawable frame) {
			this.frame = frame;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}

	public HFAnimationWidget(Context context, Object widgetData) {
		super(context, widgetData);
		// The drawable must exist before initMembers runs, because addFrame writes into it.
		mAnimDrawable = new AnimationDrawable();
		final ImageView imageView = (ImageView) getObject();
		if (imageView != null) {
			imageView.setImageDrawable(mAnimDrawable);
		}
		initMembers(widgetData);
	}

	@Override
	protected void setHolder(Context context, Object widgetData) {
		setObject(new ImageView(context));
	}

	protected void initMembers(Object widgetData) {
		// widgetData is also cast to HFObjectStorage in the base class, so it must satisfy both
		// casts or be null; null leaves the animation with zero frames.
		final HFWidgetStorage.HFAnimationStorage data = (HFWidgetStorage.HFAnimationStorage) widgetData;
		HFWidgetStorage.HFImageFrameStorage wgImage = null;
		if (data != null) {
			// A single holder is reused on every pass, because addFrame passes its drawable and
			// duration straight to the AnimationDrawable.
			HFImageFrame mImageFrame = new HFImageFrame();
			for (int i = 0; i < data.getNumOfFrames(); i++) {
				wgImage = data.getFrame(i);
				// If this yields a null drawable, addFrame skips the frame, so the widget can end
				// up with fewer frames than the storage lists.
				mImageFrame.setFrame(getDrawable(wgImage.getDrawable()));
				mImageFrame.setDuration(wgImage.getDuration());
				addFrame(mImageFrame);
			}
			// Any nonzero value plays the sequence once, while zero loops it.
			setOneShot(data.getOneshot() != 0 ? true : false);
		} else {
			return;
		}
	}

	public HFImageFrame getFrame(int index) {
		HFImageFrame mImageFrame = null;
		// An out-of-range index returns null instead of throwing; each valid call returns a fresh
		// HFImageFrame.
		if (index >= 0 && index < getNumOfFrames()) {
			mImageFrame = new HFImageFrame();
			mImageFrame.setFrame(mAnimDrawable.getFrame(index));
			mImageFrame.setDuration(mAnimDrawable.getDuration(index));
		}
		return mImageFrame;
	}

	public void addFrame(HFImageFrame imageFrame) {
		// A null holder or a holder with a null drawable is silently ignored.
		if (imageFrame != null && imageFrame.getFrame() != null) {
			mAnimDrawable.addFrame(imageFrame.getFrame(), imageFrame.getDuration());
		}
	}

	public int getNumOfFrames() {
		return mAnimDrawable.getNumberOfFrames();
	}

	public boolean getOneShot() {
		return mAnimDrawable.isOneShot();
	}

	public void setOneShot(boolean bOneShot) {
		mAnimDrawable.setOneShot(bOneShot);
	}

	public void start() {
		mAnimDrawable.start();
	}

	public void stop() {
		mAnimDrawable.stop();
	}
}
