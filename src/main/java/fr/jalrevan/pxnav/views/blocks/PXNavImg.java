/*
 * Image block that can be tapped. initImgData optionally creates a PXNavImgData child, and init
 * then builds and adds it. init also creates a PXNavBoutonData touch area when a link is given and
 * adds a type-specific overlay, a pulsing play or replay icon for types 21 and 22. The view is the
 * delegate of both data objects: a button release either shows a progress indicator over the view
 * or opens the link as the next page, and a finished image load triggers a redraw.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

public class PXNavImg extends PXNavView implements PXNavBoutonData.BoutonDelegate, PXNavImgData.DataDelegate {

	private String title;
	private int action;
	private int idsn;
	private int idtn;
	private String im;
	@SuppressWarnings("unused")	private int imageId;

	private PXNavBoutonData 	boutonData;
	private PXNavImgData 		imgData;

	public PXNavImg(Context context) {
		super(context);
		width = ViewGroup.LayoutParams.WRAP_CONTENT;
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		boutonData = null;
		imgData = null;
	}

	@Override
	public void destroy() {
		super.destroy();
		if(imgData != null) {
			imgData.destroy();
			imgData = null;
		}
		if(boutonData != null) {
			boutonData.destroy();
			boutonData = null;
		}
	}

	/**
	 * Type-specific content is added first and boutonData last, so the touch area sits above the
	 * image and icons. Unknown types fall back to type 20, which adds nothing.
	 */
	private void build() {

		switch (ty) {
		case 20:
			build_TY_20();
			break;
		case 21:
			build_TY_21();
			break;
		case 22:
			build_TY_22();
			break;
		case 23:
			build_TY_23();
			break;
		case 24:
			build_TY_24();
			break;
		case 25:
			build_TY_25();
			break;
		case 26:
			build_TY_26();
			break;
		default:
			build_TY_20();
			break;
		}
		if(boutonData != null) {
			addView(boutonData);
		}
	}

	private void build_TY_20() {
	}

	private void build_TY_21() {
		ImageView uiImage = new ImageView(getContext());
		uiImage.setImageBitmap(PXNavParam.getScaleResBitmapMm(R.mipmap.im_ty_21_play, 10));
		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsImage.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		uiImage.setLayoutParams(paramsImage);
		uiImage.setAnimation(createPlayAnim());
		addView(uiImage);
	}
	
	private void build_TY_22() {
		ImageView uiImage = new ImageView(getContext());
		uiImage.setImageBitmap(PXNavParam.getScaleResBitmapMm(R.mipmap.im_ty_22_replay, 10));
		RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsImage.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		uiImage.setLayoutParams(paramsImage);
		uiImage.setAnimation(createPlayAnim());
		addView(uiImage);
	}
	
	private void build_TY_23() {
	}

	private void build_TY_24() {
	}

	private void build_TY_25() {
	}
	
	private void build_TY_26() {
	}
	
	/**
	 * Pulse for the play and replay icons: scales from 60% to full size about the view centre over
	 * 1000 ms, then reverses, repeating without end.
	 */
	private Animation createPlayAnim() {
		Animation anim = new ScaleAnimation(
			0.6f, 1.0f,
			0.6f, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setFillAfter(true);
		return anim;
	}
	
	/**
	 * Call initImgData first if an image is wanted, because init only builds and adds imgData when
	 * it already exists. init overwrites imgData.ty with the new type before imgData.build, since
	 * initImgData read ty before this call set it. boutonData exists only when im is non-null, and
	 * then holds im in lk and action in ta.
	 */
	void init(int type, String im, String title, int action, int sn, int tn) {

		ty = type;
		this.title = title;
		this.action = action;
		idsn = sn;
		idtn = tn;

		if(imgData != null) {
			imgData.ty = ty;
		}

		if(im != null) {
			boutonData = new PXNavBoutonData(this);
			boutonData.ta = action;
			boutonData.lk = im;
		}

		if(imgData != null) {
			imgData.build();
		}

		if(imgData != null) {
			addView(imgData);
		}

		build();

		initEnd();
	}

	/**
	 * An sn above 0 is passed on as sn+1000, so 7 becomes 1007; 0 or a negative sn is passed as 0.
	 * width and height are passed as they stand at this call, WRAP_CONTENT unless changed after
	 * construction.
	 */
	void initImgData(String image, int sn, int tn, boolean autoSize, boolean stretchSize, float stretchRatio, int delTable) {
		int position = 1;
		imgData = new PXNavImgData(this);
		imgData.init(ty, position, width, height, image, sn > 0 ? sn+1000 : 0, delTable, tn, null, autoSize, stretchSize, stretchRatio,0);
	}

	@Override
	public void ButtonPressDown(PXNavBoutonData bd) {
		// state is 1 while pressed; invalidate redraws the view so the pressed look shows.
		bd.state = 1;
		invalidate();
	}

	@Override
	public void ButtonPressUp(PXNavBoutonData bd) {
		bd.state = 0;
		invalidate();

		// Acts only when boutonData.li is null or empty. A positive ta is handled first and wins
		// over lk; of the ta values, only 5 does anything.
		if(boutonData.li == null || boutonData.li.length() <= 0) {
			if(boutonData.ta > 0) {
				switch (boutonData.ta)
				{
				case 5:
				{
					// progress indicator centred on this view, relative to the content view
					PXNavPageManager pm = PXNavPageManager.getInstance();
					int[] locationScreen = new int[2];
					this.getLocationOnScreen(locationScreen);
					int[] locationScreenContents = new int[2];
					pm.contentView.getLocationOnScreen(locationScreenContents);
					// The left edge is the view's screen x minus the content view's screen x, plus
					// half the spare width. For example, a view at 300, content at 0, width 400
					// and a scaled 65 of 130 give 300 + 135 = 435. y is worked out the same way.
					pm.showProgress(locationScreen[0] - locationScreenContents[0] + (this.getWidth() - PXNavParam.getScaleSize(65))/2, locationScreen[1] - locationScreenContents[1] + (this.getHeight() - PXNavParam.getScaleSize(65))/2, PXNavParam.getScaleSize(65), false);
				}
				break;
				}
			} else if(boutonData.lk != null && boutonData.lk.length() > 0) {
				// With no positive ta, lk is opened as the next page, passing idsn.
				PXNavPageManager.getInstance().setNextPage(boutonData.lk, null, idsn, 0, false);
			}
		}
	}

	@Override
	public void ButtonCancel(PXNavBoutonData bd) {
		bd.state = 0;
	}

	@Override
	public void imgDataReady(int nb) {
		// Redraws only for nb 1 with a loaded bmp and et equal to 2.
		if(nb == 1 && imgData.bmp != null) {
			switch(imgData.et)
			{
			case 2:
				invalidate();
				break;
			}
		}
	}

}
