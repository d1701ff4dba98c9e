/*
 * Horizontal scrolling strip whose scroll offset is kept across page rebuilds in two slots, Bd1
 * and Bd2, each held both on the page manager and on its currentPage. init sizes the view and sets
 * up the optional background image. initEnd then applies the style's margins, padding and colour,
 * and either restores a remembered offset for this id or claims a slot. onScrollChanged keeps the
 * claimed slot's offset current, and onDraw stretches the background bitmap over the view.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.views.PXNavStyle;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

public class PXNavBandeau extends HorizontalScrollView implements PXNavImgData.DataDelegate {

	public PXNavStyle	style	= new PXNavStyle();
	int						id;
	int						type;
	int						width;
	int						height;
	PXNavImgData			imgData;
	private int				t1;
	private int				t2;
	private int				t3;
	private int				ts;

	public PXNavBandeau(Context context){
		super(context);
	}

	private void build() {
	}

	/**
	 * A width or height of 0 or less becomes MATCH_PARENT or WRAP_CONTENT. style is read from here
	 * on, so it must be set before init to take effect.
	 */
	void init(int type, int id, int largeur, int hauteur, int t1, int t2, int t3, int ts) {
		this.type = type;
		this.id = id;
		this.t1 = t1;
		this.t2 = t2;
		this.t3 = t3;
		this.ts = ts;
		height = hauteur <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : hauteur;
		width = largeur <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : largeur;
		setLayoutParams(new FrameLayout.LayoutParams(width, height));

		setHorizontalScrollBarEnabled(false);
		setDescendantFocusability(FrameLayout.FOCUS_BEFORE_DESCENDANTS); // empêche le scrollview hérite le focus des enfants dans le scrollView
		setFadingEdgeLength(0);
		setSmoothScrollingEnabled(true);

		initImgData();
		build();
		initEnd();
	}

	private void initEnd() {
		// These LinearLayout params replace the FrameLayout params set in init and add the style's
		// outer margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(style.marge.g, style.marge.h, style.marge.d, style.marge.b);
		setLayoutParams(params);

		// Padding on each side is the inner margin plus the border width, so children sit inside
		// the border.
		setPadding(style.margein.g + style.bord.g, style.margein.h + style.bord.h, style.margein.d + style.bord.d, style.margein.b + style.bord.b);

		if (style.sfc != 0) {
			setBackgroundColor(style.sfc);
		}
		// Ids of 0 or less take no part in offset tracking. The page's own slots win over the
		// manager's. Failing those, an empty page slot 2 is claimed; if slot 2 is taken, this id
		// goes to slot 1 and slot 2 is cleared. Example: id 5 takes slot 2 on a page with both
		// slots at 0, then id 7 takes slot 1 and slot 2 is reset to 0.
		if (id > 0) {

			if (PXNavPageManager.getInstance().currentPage.idBd1 == id || PXNavPageManager.getInstance().currentPage.idBd2 == id) {
				if (PXNavPageManager.getInstance().currentPage.idBd1 == id) {
					setScrollPos(PXNavPageManager.getInstance().currentPage.offsetBd1, 0);
					PXNavPageManager.getInstance().idBd1 = id;
					PXNavPageManager.getInstance().offsetBd1 = PXNavPageManager.getInstance().currentPage.offsetBd1;
				}
				if (PXNavPageManager.getInstance().currentPage.idBd2 == id) {
					setScrollPos(PXNavPageManager.getInstance().currentPage.offsetBd2, 0);
					PXNavPageManager.getInstance().idBd2 = id;
					PXNavPageManager.getInstance().offsetBd2 = PXNavPageManager.getInstance().currentPage.offsetBd2;
				}
			} else if (PXNavPageManager.getInstance().idBd1 == id || PXNavPageManager.getInstance().idBd2 == id) {
				if (PXNavPageManager.getInstance().idBd1 == id) {
					setScrollPos(PXNavPageManager.getInstance().offsetBd1, 0);
					PXNavPageManager.getInstance().currentPage.idBd1 = PXNavPageManager.getInstance().idBd1;
					PXNavPageManager.getInstance().currentPage.offsetBd1 = PXNavPageManager.getInstance().offsetBd1;
				}
				if (PXNavPageManager.getInstance().idBd2 == id) {
					setScrollPos(PXNavPageManager.getInstance().offsetBd2, 0);
					PXNavPageManager.getInstance().currentPage.idBd2 = PXNavPageManager.getInstance().idBd2;
					PXNavPageManager.getInstance().currentPage.offsetBd2 = PXNavPageManager.getInstance().offsetBd2;
				}
			} else if (PXNavPageManager.getInstance().currentPage.idBd2 == 0) {
				PXNavPageManager.getInstance().currentPage.idBd2 = id;
				PXNavPageManager.getInstance().currentPage.offsetBd2 = getScrollX();
				PXNavPageManager.getInstance().idBd2 = id;
				PXNavPageManager.getInstance().offsetBd2 = getScrollX();
			} else {
				PXNavPageManager.getInstance().currentPage.idBd1 = id;
				PXNavPageManager.getInstance().currentPage.offsetBd1 = getScrollX();
				PXNavPageManager.getInstance().idBd1 = id;
				PXNavPageManager.getInstance().offsetBd1 = getScrollX();
				PXNavPageManager.getInstance().currentPage.idBd2 = 0;
				PXNavPageManager.getInstance().currentPage.offsetBd2 = 0;
				PXNavPageManager.getInstance().idBd2 = 0;
				PXNavPageManager.getInstance().offsetBd2 = 0;
			}

		}
	}

	public void destroy(){
		if (imgData != null) {
			imgData.destroy();
			imgData = null;
		}
		if (style != null) {
			style.destroy();
			style = null;
		}
		PXNavParam.destroyAllViews(this);
	}

	private static final int	POS_IMG_BGIM	= -1;

	@Override
	public void imgDataReady(int pos) {
		// Only the background image triggers a rebuild of the clip path once its data is ready.
		if (pos == POS_IMG_BGIM) {
			imgData.setClipPath(newBuildPath());
			imgData.invalidate();
		}
	}

	public void initImgData() {
		// Any earlier image is destroyed first, so repeated calls hold at most one.
		if (imgData != null) {
			imgData.destroy();
			imgData = null;
		}
		// An image is made only when bgim is non-empty or bgid is positive; otherwise imgData
		// stays null and onDraw draws no background.
		if ((style.bgim != null && style.bgim.length() > 0) || style.bgid > 0) {
			imgData = new PXNavImgData(this);
			imgData.init(20, POS_IMG_BGIM, width, height, style.bgim, style.bgid, 0, 0, null, true, true, 0, 0);
			imgData.buildForce();
		}
	}

	/**
	 * Create the cliping area which will be used to make borders and round borders
	 * @return The clipping area
	 */
	public Path newBuildPath() {
		// The path is inset by half of each border width, so a border stroked along it lies inside
		// the view; with width 200 and a right border of 4, the right edge is at 198.
		return newBuildPath(style.bord.g / 2.0f, style.bord.h / 2.0f, width - style.bord.d / 2.0f, height - style.bord.b / 2.0f);
	}

	public Path newBuildPath(float xg, float yh, float xd, float yb) {
		Path p;
		// Each corner radius is reduced by half of a border width, so a style radius of 10 with a
		// border 4 wide gives 8. A radius of zero or less skips the arc and leaves a square
		// corner.
		float radiusTopLeft = style.bord.chg > 0 ? style.bord.chg - style.bord.h / 2 : style.bord.chg;
		float radiusTopRight = style.bord.chd > 0 ? style.bord.chd - style.bord.d / 2 : style.bord.chd;
		float radiusBottomLeft = style.bord.cbg > 0 ? style.bord.cbg - style.bord.b / 2 : style.bord.cbg;
		float radiusBottomRight = style.bord.cbd > 0 ? style.bord.cbd - style.bord.g / 2 : style.bord.cbd;
		p = new Path();
		// The outline runs clockwise from the top edge, and each arcTo turns a 90 degree corner
		// inside a square twice the radius.
		p.moveTo(xg + radiusTopLeft, yh);
		p.lineTo(xd - radiusTopRight, yh);
		if (radiusTopRight > 0) {
			p.arcTo(new RectF(xd - 2 * radiusTopRight, yh, xd, yh + 2 * radiusTopRight), 270, 90);
		}
		p.lineTo(xd, yb - radiusBottomRight);
		if (radiusBottomRight > 0) {
			p.arcTo(new RectF(xd - 2 * radiusBottomRight, yb - 2 * radiusBottomRight, xd, yb), 0, 90);
		}
		p.lineTo(xg + radiusBottomLeft, yb);
		if (radiusBottomLeft > 0) {
			p.arcTo(new RectF(xg, yb - 2 * radiusBottomLeft, xg + 2 * radiusBottomLeft, yb), 90, 90);
		}
		p.lineTo(xg, yh + radiusTopLeft);
		if (radiusTopLeft > 0) {
			p.arcTo(new RectF(xg, yh, xg + 2 * radiusTopLeft, yh + 2 * radiusTopLeft), 180, 90);
		}
		p.close();
		return p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw bandeau background
		if (imgData != null) {
			// The bitmap is scaled from its own size to the view's measured size.
			canvas.drawBitmap(imgData.bmp, new Rect(0, 0, imgData.bmp.getWidth(), imgData.bmp.getHeight()), new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), null);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Slot 1 is checked first, so a bandeau recorded in both slots only updates slot 1.
		if (PXNavPageManager.getInstance().currentPage.idBd1 == id) {
			PXNavPageManager.getInstance().currentPage.offsetBd1 = getScrollX();
			PXNavPageManager.getInstance().offsetBd1 = getScrollX();
		} else if (PXNavPageManager.getInstance().currentPage.idBd2 == id) {
			PXNavPageManager.getInstance().currentPage.offsetBd2 = getScrollX();
			PXNavPageManager.getInstance().offsetBd2 = getScrollX();
		}
		super.onScrollChanged(l, t, oldl, oldt);

	}

	/**
	 * scrollTo is deferred through post onto the view's message queue instead of running during
	 * initEnd.
	 */
	public void setScrollPos(final int l, final int t) {
		post(new Runnable() {

			public void run() {
				scrollTo(l, t);
			}
		});
	}

}
