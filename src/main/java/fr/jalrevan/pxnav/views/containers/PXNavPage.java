/*
 * Holds one navigation page: an optional background, a header, a content block and a footer, plus
 * the slide or fade animation that brings it in or takes it out. The page is set up by init, which
 * builds the background before initEnd. The page keeps cached references to its header, content
 * and footer children, which replace and replaceBlocks use to swap in blocks taken from another
 * page. Transitions run in two steps: setTransition picks a transition code and duration, then
 * startTransition plays it and reports the end to the PXNavPageManager singleton through
 * transitionEnd. That singleton also supplies the shared action, transitionGesture and navLi state
 * that drives the transition choice, the arrows and the swipe navigation.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.blocks.PXNavTuto;
import fr.jalrevan.pxnav.views.blocks.PXNavWebView;
import fr.jalrevan.pxnav.views.containers.footer.PXNavFooter;
import fr.jalrevan.pxnav.views.containers.footer.PXNavFooterScroll;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData.BoutonDelegate;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;
import fr.jalrevan.pxnav.views.datas.PXNavOnSwipeListener;
import fr.jalrevan.pxnav.views.datas.PXNavOnSwipeListener.SwipeDelegate;

/**
 * Serves as its own animation listener, as the delegate for the arrow buttons it creates, and as
 * the swipe delegate fed by its gesture detector.
 */
public class PXNavPage extends PXNavView implements Animation.AnimationListener, BoutonDelegate, SwipeDelegate {
	/**
	 * transition holds one of the TRANSITION_* codes and transitionTime its length in
	 * milliseconds. Both are written by setTransition and read by startTransition.
	 */
	private int transition;
	private int transitionTime;
	/**
	 * Holds the token returned by logTimeStart, which is passed back to logTimeEnd once the
	 * animation has ended.
	 */
	private long timeTransition;

	/**
	 * setTransition sets this to ZORDER_BACK in the cases where the incoming page plays no
	 * animation of its own (TRANSITION_COMM or a replay).
	 */
	public int zorder;

	/**
	 * Both values stay -1 until showFleches gives each arrow button a generated view id.
	 * ButtonPressUp compares a button's pos against them to tell left from right.
	 */
	public int POS_FLECHE_GAUCHE = -1;
	public int POS_FLECHE_DROITE = -1;

	protected PXNavView background;

	public String uniq;
	public String ms1;
	public String ms2;
	public String navli;
	public int nr;
	public int pis;
	public int idBd1, idBd2;
	public int offsetBd1, offsetBd2;
	public int ttl;
	public int stack;
	public int depth;
	public int ret;

	public int date;
	public String notifString;
	public int notifDuree;

	public boolean ecrire;
	public boolean footerEdit;
	public boolean footerOpen;
	public boolean hideHdFt;
	public boolean fake;
	/**
	 * replace can only turn this on; nothing in this class turns it off.
	 */
	public boolean pageEnded = false;
	public boolean clipBug;
	/**
	 * Tells startTransition which half of a slide to play. An old page moves from 0 to off screen;
	 * a new page moves from off screen to 0. An old page is also hidden once its animation ends.
	 */
	public boolean oldPage;

	/**
	 * Holds one of the ANIMATION_* codes, which setTransition maps to a transition.
	 */
	public int animation;

	/**
	 * Holds a pending scroll offset. onMeasure applies it to the content once and then resets it
	 * to 0.
	 */
	public int scrollPos;

	private int viewType;
	protected PXNavHeader header = null;
	protected PXNavContent content = null;
	protected PXNavFooter footer = null;
	private View touchedView;

	public int plan;
	public int tutoTy;
	public int planCom;

	Animation anim = null;
	protected PXNavTuto tuto = null;

	PXNavOnSwipeListener gestureListener;
	private GestureDetector gestureDetector;
	/**
	 * Stays false until showFleches has actually added at least one arrow, so the arrows appear at
	 * most once per page.
	 */
	private boolean flechesDone;

	public static final int ANIMATION_NONE = 0;
	public static final int ANIMATION_COMMUNAUTAIRE = 1;
	public static final int ANIMATION_REGLEMENT = 2;
	public static final int ANIMATION_GALERIE = 3;
	public static final int ANIMATION_DISABLE = 4;
	public static final int ANIMATION_BACK = 5;
	public static final int ANIMATION_REPLAY = 6;
	public static final int ANIMATION_BACKLVL = 7;
	public static final int ANIMATION_PLAN = 8;
	public static final int ANIMATION_PLANCOM = 9;

	public static final int TRANSITION_NONE = 0;
	public static final int TRANSITION_GESTURE_NONE = 1;
	public static final int TRANSITION_REFRESH = 2;
	public static final int TRANSITION_LTOR = 3;
	public static final int TRANSITION_RTOL = 4;
	public static final int TRANSITION_GESTURE_LTOR = 5;
	public static final int TRANSITION_GESTURE_RTOL = 6;
	public static final int TRANSITION_COMPRESS_LTOR = 7;
	public static final int TRANSITION_COMPRESS_RTOL = 8;
	public static final int TRANSITION_DTOU = 9;
	public static final int TRANSITION_UTOD = 10;
	public static final int TRANSITION_FADEIN = 11;
	public static final int TRANSITION_FADEOUT = 12;
	public static final int TRANSITION_FLIPFLAPH = 13;
	public static final int TRANSITION_COMM = 14;
	public static final int TRANSITION_COMMFADE = 15;
	public static final int TRANSITION_PLANLTOR = 16;
	public static final int TRANSITION_PLANRTOL = 17;
	public static final int TRANSITION_PLANCOMLTOR = 18;
	public static final int TRANSITION_PLANCOMRTOL = 19;

	public static final int ZORDER_FRONT = 0;
	public static final int ZORDER_BACK = 1;

	/**
	 * The gesture detector receives every touch event through dispatchTouchEvent and reports
	 * swipes back to this page's onSwipe* methods.
	 */
	public PXNavPage(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		idBd1 = 0;
		idBd2 = 0;
		offsetBd1 = 0;
		offsetBd2 = 0;
		flechesDone = false;

		gestureListener = new PXNavOnSwipeListener(this);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	/**
	 * Destroys any previous background before building a new one. The new one is inserted at child
	 * index 0 so it is drawn beneath every block added later.
	 */
	private void build() {
		if (background != null) {
			background.destroy();
			background = null;
		}

		// initEnd has not run yet, so width and height hold no borders.
		background = getBackgroundFromStyle(width, height, style);
		if (background != null) {
			addView(background, 0);
		}
	}

	/**
	 * Copies the page description into fields and passes hdNb to the manager singleton. It then
	 * calls build before initEnd, because the background must be sized before initEnd runs. Unlike
	 * replace, init also sets ttl.
	 */
	void init(int viewType, String uniq, int date, int ttl,
			int ret, int depth, int stack, int tutoTy, int nr,
			String navli, String ms1, String ms2, int pis, boolean hideHdFt,
			int plan, int planCom, boolean clipBug, boolean ecrire, int hdNb) {
		this.viewType = viewType;
		this.uniq = uniq;
		this.date = date;
		this.ttl = ttl;
		this.ret = ret;
		this.depth = depth;
		this.stack = stack;
		this.tutoTy = tutoTy;
		this.nr = nr;
		this.navli = navli;
		this.ms1 = ms1;
		this.ms2 = ms2;
		this.pis = pis;
		this.hideHdFt = hideHdFt;
		this.plan = plan;
		this.planCom = planCom;
		this.clipBug = clipBug;
		this.notifString = null;
		this.notifDuree = 0;

		PXNavPageManager.getInstance().setHdNb(hdNb);

		this.ecrire = ecrire;

		build();
		initEnd();
	}

	/**
	 * Stores the notification text and its Toast duration until showToast displays it.
	 */
	void initNotif(String notif, int duree) {
		notifString = notif;
		notifDuree = duree;
	}

	public void prepareTransition() {
	}

	/**
	 * Plays the transition chosen by setTransition. Codes that create no animation still end
	 * through onAnimationEnd, so the manager always receives transitionEnd. These include
	 * TRANSITION_NONE, TRANSITION_COMM, and codes handled by the default branch such as
	 * TRANSITION_REFRESH.
	 */
	public void startTransition() {
		if (transition == TRANSITION_NONE) {
			onAnimationEnd(null);
		} else {
			// Cancels any animation still running from an earlier call before a new one replaces
			// it.
			if (anim != null) {
				anim.cancel();
				anim = null;
			}

			switch (transition) {
			case TRANSITION_LTOR:
			case TRANSITION_GESTURE_LTOR:
				// With displayWidth 1080, a new page slides from -1080 to 0 and an old page from 0
				// to 1080, so both pages move right together.
				anim = new TranslateAnimation(//
						(oldPage ? 0.0f : -PXNavParam.getInstance().displayWidth), //
						(oldPage ? PXNavParam.getInstance().displayWidth : 0.0f), //
						0.0f, 0.0f);
				break;
			case TRANSITION_RTOL:
			case TRANSITION_GESTURE_RTOL:
				anim = new TranslateAnimation(//
						(oldPage ? 0.0f : PXNavParam.getInstance().displayWidth), //
						(oldPage ? -PXNavParam.getInstance().displayWidth : 0.0f), //
						0.0f, 0.0f);
				break;
			case TRANSITION_DTOU:
				anim = new TranslateAnimation(//
						0.0f, 0.0f, //
						(oldPage ? 0.0f : PXNavParam.getInstance().displayHeight), //
						(oldPage ? -PXNavParam.getInstance().displayHeight : 0.0f));
				break;
			case TRANSITION_UTOD:
				anim = new TranslateAnimation(//
						0.0f, 0.0f, //
						(oldPage ? 0.0f : -PXNavParam.getInstance().displayHeight), //
						(oldPage ? PXNavParam.getInstance().displayHeight : 0.0f));
				break;
			case TRANSITION_FADEIN:
				anim = new AlphaAnimation(0.0f, 1.0f);
				break;
			case TRANSITION_FADEOUT:
				anim = new AlphaAnimation(1.0f, 0.0f);
				break;
			case TRANSITION_COMM:
				break;
			// The four PLAN slides ignore oldPage. PLANLTOR brings a view in from -width, and
			// PLANRTOL sends it from 0 out to -width.
			case TRANSITION_PLANLTOR:
				anim = new TranslateAnimation(//
						-PXNavParam.getInstance().displayWidth, 0.0f, //
						0.0f, 0.0f);
				break;
			case TRANSITION_PLANRTOL:
				anim = new TranslateAnimation(//
						0.0f, -PXNavParam.getInstance().displayWidth, //
						0.0f, 0.0f);
				break;
			case TRANSITION_PLANCOMLTOR:
				anim = new TranslateAnimation(//
						0.0f, PXNavParam.getInstance().displayWidth, //
						0.0f, 0.0f);
				break;
			case TRANSITION_PLANCOMRTOL:
				anim = new TranslateAnimation(//
						PXNavParam.getInstance().displayWidth, 0.0f, //
						0.0f, 0.0f);
				break;
			default:
				break;
			}

			if (anim != null) {
				anim.setDuration(transitionTime);
				anim.setRepeatCount(0);
				anim.setAnimationListener(this);

				// Gesture slides animate the background and the content separately instead of the
				// whole page. Before the animation is attached, either the page itself or its
				// content is raised in the manager's contentView.
				if ((transition == TRANSITION_GESTURE_LTOR)
						|| (transition == TRANSITION_GESTURE_RTOL)) {
					if (oldPage) {
						PXNavPageManager.getInstance().contentView
								.bringChildToFront(this);
					} else {
						PXNavPageManager.getInstance().contentView
								.bringChildToFront(content);
					}
					if (background != null) {
						background.setAnimation(anim);

					}
					// Looks up the content child, because the field may not have been filled yet.
					getContent();
					if (content != null) {
						content.setAnimation(anim);

					}
				} else {
					setAnimation(anim);
				}

				// Starts the animation explicitly and invalidates the page so the first animated
				// frame gets drawn.
				anim.start();
				invalidate();
			} else {
				onAnimationEnd(null);
			}
		}
	}

	/**
	 * Hides an outgoing page at once. The manager callback is then posted to a Handler bound to
	 * the calling thread's Looper, so it runs on a later pass of the message loop and not inside
	 * the animation callback.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (oldPage) {
			this.setVisibility(View.GONE);
		}

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				onAnimationEndDo();
			}
		});
	}

	/**
	 * The second argument to transitionEnd is normally !oldPage. A community animation during a
	 * back action forces it to true, even for the old page.
	 */
	public void onAnimationEndDo() {
		PXNavPageManager.logTimeEnd("TIME Transition %dms", timeTransition);
		if (animation==ANIMATION_COMMUNAUTAIRE && PXNavPageManager.getInstance().action==PXNavPageManager.ACTION_BACK){
			PXNavPageManager.getInstance().transitionEnd(this, true);
		}else{
			PXNavPageManager.getInstance().transitionEnd(this, !oldPage);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Clears the cached block, background, tutorial and gesture references after the superclass
	 * has destroyed the view.
	 */
	@Override
	public void destroy() {
		super.destroy();
		this.header = null;
		this.content = null;
		this.footer = null;
		this.background = null;
		this.tuto = null;
		this.gestureListener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Caches the first PXNavHeader child and searches only while the cache is null. A header
	 * removed elsewhere therefore stays cached unless the field is cleared, as replaceBlocks does.
	 */
	public void getHeader() {
		if (header == null) {
			for (int i = 0; i < getChildCount(); ++i) {
				if (getChildAt(i) instanceof PXNavHeader) {
					header = (PXNavHeader) getChildAt(i);
					return;
				}
			}
			header = null;
		}
	}

	/*
	 * Content Methods
	 */
	public void getContent() {
		if (content == null) {
			for (int i = 0; i < getChildCount(); ++i) {
				if (getChildAt(i) instanceof PXNavContent) {
					content = (PXNavContent) getChildAt(i);
					return;
				}
			}
			content = null;
		}
	}

	/**
	 * Reads the scroll offset live from the first PXNavContent child instead of the cached field.
	 * Returns 0 when the page has no content.
	 */
	public int getScrollPos() {
		int sp = 0;
		for (int i = 0; i < getChildCount(); ++i) {
			if (getChildAt(i) instanceof PXNavContent) {
				sp = ((PXNavContent) getChildAt(i)).getScrollY();
				break;
			}
		}
		return sp;
	}

	/**
	 * Moves the content's web view directly onto the page, below the header.
	 */
	public void handleWebview() {
		if (content != null) {
			PXNavWebView webView = PXNavParam.findWebview(content);
			if (webView != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
				content.removeView(webView);
				// The web view is padded by the header height minus one hOmbre, or 0 when noh. A
				// header must be present whenever a web view is found; it is measured first, as it
				// has just taken the page's children. Insert index 2 needs at least two children
				// already on the page.
				measureChild(header, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
				webView.setPadding(0, header.noh ? 0 : header.getMeasuredHeight()
						- header.hOmbre, 0, 0);
				addView(webView, 2);
			}
		}
	}

	/*
	 * Footer Methods
	 */
	public void getFooter() {
		if (footer == null) {
			for (int i = 0; i < getChildCount(); ++i) {
				if (getChildAt(i) instanceof PXNavFooter) {
					footer = (PXNavFooter) getChildAt(i);
					return;
				}
			}
			footer = null;
		}
	}

	/**
	 * Uses only the cached footer and never looks it up, so this does nothing until getFooter or
	 * another lookup has filled the field.
	 */
	public void closeFooter() {
		if (footer != null) {
			footer.close();
		}
	}

	/**
	 * Looks up the footer lazily. Returns false when there is no footer, otherwise the footer's fo
	 * flag.
	 */
	public boolean isFooterForum() {
		if (footer == null) {
			getFooter();
		}
		if (footer != null && footer.fo == true) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the footer type to 20 before adding the view and raising it above the footer's other
	 * children. Does nothing when the page has no footer.
	 */
	public void addViewToFooter(View view) {
		getFooter();
		if (footer != null) {
			footer.setType(20);
			footer.addView(view);
			footer.bringChildToFront(view);
		}
	}

	/**
	 * Handles each block the same way. When both old and new exist, the existing view takes the
	 * new one's data through replace and keeps its place in the tree. When only the new exists, it
	 * is added. A null new footer or header removes the current one, but a null new content leaves
	 * the current content in place.
	 */
	public void replaceBlocks(PXNavHeader _header, PXNavContent _content,
			PXNavFooter _footer) {

		getHeader();
		getContent();
		getFooter();

		// CONTENT
		if (_content != null && content != null) {
			content.replace(_content);
			bringChildToFront(content);
		} else if (_content != null) {
			addView(_content);
			bringChildToFront(_content);
		}

		// FOOTER
		if (_footer != null && footer != null) {
			footer.replace(_footer);
			bringChildToFront(footer);
		} else if (_footer != null) {
			addView(_footer);
			bringChildToFront(_footer);
		} else if (footer != null) {
			removeView(footer);
			footer = null;
		}

		// HEADER
		if (_header != null && header != null) {
			header.replace(_header);
			bringChildToFront(header);
		} else if (_header != null) {
			addView(_header);
			bringChildToFront(_header);
		} else if (header != null) {
			removeView(header);
			header = null;
		}
	}

	/**
	 * Takes over another page's description, background and blocks while keeping this view
	 * instance in the hierarchy. ttl is not copied, fake is reset to false, and pageEnded can only
	 * move from false to true.
	 */
	public void replace(PXNavPage _page) {
		// Info
		this.viewType = _page.viewType;
		this.uniq = _page.uniq;
		this.date = _page.date;
		this.ret = _page.ret;
		this.tutoTy = _page.tutoTy;
		this.nr = _page.nr;
		this.navli = _page.navli;
		this.ms1 = _page.ms1;
		this.ms2 = _page.ms2;
		this.pis = _page.pis;
		this.hideHdFt = _page.hideHdFt;
		this.plan = _page.plan;
		this.planCom = _page.planCom;
		this.clipBug = _page.clipBug;
		this.notifString = _page.notifString;
		this.notifDuree = _page.notifDuree;
		this.stack = _page.stack;
		this.depth = _page.depth;

		this.ecrire = _page.ecrire;
		this.fake = false;
		if (_page.pageEnded)
			this.pageEnded = true;

		// Background
		if (_page.background != null) {
			if (background != null) {
				removeView(background);
				background.destroy();
				background = null;
			}
			this.background = _page.background.getBackgroundFromView();
			addView(background, 0);
		}

		PXNavPageManager.getInstance().hideProgress();

		// The blocks must be captured while they are still children of _page, because the lookups
		// scan its children.
		_page.getHeader();
		_page.getContent();
		_page.getFooter();

		PXNavHeader _header = _page.header;
		PXNavContent _content = _page.content;
		PXNavFooter _footer = _page.footer;

		// Detaching them from _page lets replaceBlocks add them here, since an Android view can
		// have only one parent.
		_page.removeAllViews();
		replaceBlocks(_header, _content, _footer);

		// Shows any notification carried over from _page.
		showToast();
	}

	/**
	 * Clears the text after showing it, so each notification is displayed once.
	 */
	public void showToast() {
		if (notifString != null) {
			Toast.makeText(getContext(), notifString, notifDuree).show();
			notifString = null;
		}
	}

	/**
	 * Shows the tutorial only for a positive tutoTy whose preference check returns false. Any
	 * tutorial already open is destroyed and replaced.
	 */
	public void showTuto() {
		if (tutoTy > 0 && PXNavTuto.checkPref(tutoTy) == false) {
			if (tuto != null) {
				tuto.destroy();
				tuto = null;
			}

			tuto = new PXNavTuto(getContext());
			tuto.init(tutoTy);
			tuto.show();
		}
	}

	public void hideTuto() {
		if (tuto != null) {
			tuto.hide();
		}
	}

	/**
	 * Finds this page's uniq among the first nb entries of navLi.elems. Shows a left arrow when
	 * there is an entry before it and a right arrow when there is one after it. With nb 3: pos 0
	 * gives only a right arrow, pos 2 only a left one, and a uniq that is not found leaves pos at
	 * 3 and shows none.
	 */
	public void showFleches() {
		if (!flechesDone) {
			boolean fleftActive = false;
			boolean fright = false;

			if (PXNavPageManager.getInstance().navLi != null) {
				int pos = 0;
				while (pos < PXNavPageManager.getInstance().navLi.nb
						&& !PXNavPageManager.getInstance().navLi.elems[pos]
								.equals(uniq)) {
					++pos;
				}

				if (pos < PXNavPageManager.getInstance().navLi.nb) {
					fleftActive = (pos > 0);
					fright = (pos < PXNavPageManager.getInstance().navLi.nb - 1);
				}
			}

			if (fright || fleftActive) {
				Bitmap bitmap;
				PXNavImgData fleft = null;
				PXNavImgData fr = null;
				PXNavBoutonData fleftB = null;
				PXNavBoutonData frB = null;
				if (fleftActive) {
					bitmap = PXNavParam.getScaleResBitmapMm(
							R.mipmap.previous_page, 8);
					POS_FLECHE_GAUCHE = PXNavParam.generateViewId();

					Rect frame = new Rect();
					frame.left = 0;
					// Centers the arrow vertically using the measured height, so the page must
					// have been measured already. With a height of 1920 and a bitmap of 96, top is
					// 912.
					frame.top = (getMeasuredHeight() - bitmap.getHeight()) / 2;
					frame.right = frame.left + bitmap.getWidth();
					frame.bottom = frame.top + bitmap.getHeight();

					fleftB = new PXNavBoutonData(this);
					fleftB.init(POS_FLECHE_GAUCHE, null, 0, null, null, 0);
					fleftB.setLayoutParams(PXNavParam.setFrame(frame));

					Rect frameImg = new Rect();
					frameImg.left = 0;
					frameImg.top = 0;
					frameImg.right = frameImg.left + bitmap.getWidth();
					frameImg.bottom = frameImg.top + bitmap.getHeight();

					fleft = new PXNavImgData(this);
					fleft.init(20, POS_FLECHE_GAUCHE,
							bitmap.getWidth(), bitmap.getHeight(), null, 0, 0, 0, bitmap,
							false, true, 0, 0);
					fleft.setLayoutParams(PXNavParam.setFrame(frameImg));

					fleftB.addView(fleft);

					addView(fleftB);
					bringChildToFront(fleftB);
				}

				if (fright) {
					bitmap = PXNavParam.getScaleResBitmapMm(
							R.mipmap.next_page, 8);
					POS_FLECHE_DROITE = PXNavParam.generateViewId();

					Rect frame = new Rect();
					// The right arrow sits flush with the right edge: a measured width of 1080 and
					// a bitmap of 96 give left 984.
					frame.left = getMeasuredWidth() - bitmap.getWidth();
					frame.top = (getMeasuredHeight() - bitmap.getHeight()) / 2;
					frame.right = frame.left + bitmap.getWidth();
					frame.bottom = frame.top + bitmap.getHeight();

					frB = new PXNavBoutonData(this);
					frB.init(POS_FLECHE_DROITE, null, 0, null, null, 0);
					frB.setLayoutParams(PXNavParam.setFrame(frame));

					Rect frameImg = new Rect();
					frameImg.left = 0;
					frameImg.top = 0;
					frameImg.right = frameImg.left + bitmap.getWidth();
					frameImg.bottom = frameImg.top + bitmap.getHeight();

					fr = new PXNavImgData(this);
					fr.init(20, POS_FLECHE_DROITE,
							bitmap.getWidth(), bitmap.getHeight(), null, 0, 0, 0, bitmap,
							false, true, 0, 0);
					fr.setLayoutParams(PXNavParam.setFrame(frameImg));

					frB.addView(fr);

					addView(frB);
					bringChildToFront(frB);
				}

				// Both images share one set. It fades in over 1500 ms, then fades out over the
				// next 1500 ms, and fillAfter keeps them transparent afterwards.
				AlphaAnimation animAlphaIn = new AlphaAnimation(0.0f, 1.0f);
				animAlphaIn.setInterpolator(new DecelerateInterpolator());
				animAlphaIn.setDuration(1500);
				AlphaAnimation animAlphaOut = new AlphaAnimation(1.0f, 0.0f);
				animAlphaOut.setInterpolator(new AccelerateInterpolator());
				animAlphaOut.setStartOffset(1500);
				animAlphaOut.setDuration(1500);

				AnimationSet animSet = new AnimationSet(false);
				animSet.addAnimation(animAlphaIn);
				animSet.addAnimation(animAlphaOut);
				animSet.setFillAfter(true);
				if (fleft != null) {
					fleft.setAnimation(animSet);
				}
				if (fr != null) {
					fr.setAnimation(animSet);
				}

				final PXNavBoutonData fleftBTmp = fleftB;
				final PXNavBoutonData frBTmp = frB;
				Handler handler = new Handler();
				// The buttons are set GONE after 3000 ms, when the fade-out ends, so the invisible
				// buttons stop taking touches.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (fleftBTmp != null) {
							fleftBTmp.setVisibility(View.GONE);
						}
						if (frBTmp != null) {
							frBTmp.setVisibility(View.GONE);
						}
					}
				}, 3000);

				flechesDone = true;
			}
		}
	}

	/**
	 * Picks the transition for this page. A refresh action fades in a new page unless animations
	 * are disabled. Otherwise a nonzero transitionGesture from the manager wins over the page's
	 * own animation code. The in flag and oldPage then refine the choice.
	 */
	public void setTransition(boolean in) {
		if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_REFRESH) {
			if (animation != ANIMATION_DISABLE && !oldPage) {
				transition = TRANSITION_FADEIN;
				transitionTime = 320;
			} else {
				transition = TRANSITION_NONE;
				transitionTime = 0;
			}
		} else {
			// Timing is started only outside the refresh branch.
			timeTransition = PXNavPageManager
					.logTimeStart("TIME Transition...");
			if (PXNavPageManager.getInstance().transitionGesture != 0) {
				transition = PXNavPageManager.getInstance().transitionGesture;
				transitionTime = 320;
			} else {
				switch (animation) {
				case ANIMATION_NONE:
					// Checks run in order: a back action slides right, an outgoing move (!in)
					// slides left, and otherwise the old page fades out while the new one fades
					// in.
					if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_BACK) {
						transition = TRANSITION_LTOR;
						transitionTime = 320;
					} else if (!in) {
						transition = TRANSITION_RTOL;
						transitionTime = 320;
					} else if (oldPage) {
						transition = TRANSITION_FADEOUT;
						transitionTime = 320;
					} else {
						transition = TRANSITION_FADEIN;
						transitionTime = 320;
					}
					break;
				case ANIMATION_COMMUNAUTAIRE:
					// On back, the old page slides off to the right over a new page that stays
					// still behind it. Going forward, the new page slides in from the right over
					// an old page that stays still.
					if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_BACK) {
						if (oldPage) {
							transition = TRANSITION_LTOR;
						} else {
							zorder = ZORDER_BACK;
							transition = TRANSITION_COMM;
						}
						transitionTime = 320;
					} else {
						if (oldPage) {
							transition = TRANSITION_COMM;
						} else {
							transition = TRANSITION_RTOL;
						}
						transitionTime = 320;
					}
					break;
				case ANIMATION_REGLEMENT:
					if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_BACK) {
						transition = TRANSITION_UTOD;
						transitionTime = 320;
					} else {
						transition = TRANSITION_DTOU;
						transitionTime = 320;
					}
					break;
				case ANIMATION_GALERIE:
					if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_BACK) {
						if (oldPage) {
							transition = TRANSITION_DTOU;
						} else {
							transition = TRANSITION_COMM;
							zorder = ZORDER_BACK;
						}
						transitionTime = 320;
					} else {
						if (oldPage) {
							transition = TRANSITION_UTOD;
						} else {
							transition = TRANSITION_COMM;
							zorder = ZORDER_BACK;
						}
						transitionTime = 320;
					}
					break;
				case ANIMATION_DISABLE:
					transition = TRANSITION_NONE;
					transitionTime = 0;
					break;
				case ANIMATION_BACK:
					// The mirror of ANIMATION_NONE: a back action slides left and an outgoing move
					// slides right.
					if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_BACK) {
						transition = TRANSITION_RTOL;
						transitionTime = 320;
					} else if (!in) {
						transition = TRANSITION_LTOR;
						transitionTime = 320;
					} else if (oldPage) {
						transition = TRANSITION_FADEOUT;
						transitionTime = 320;
					} else {
						transition = TRANSITION_FADEIN;
						transitionTime = 320;
					}
					break;
				case ANIMATION_REPLAY:
					// The old page fades out over 500 ms above a new page that stays still behind
					// it.
					if (oldPage) {
						transition = TRANSITION_FADEOUT;
						transitionTime = 500;
					} else {
						transition = TRANSITION_NONE;
						transitionTime = 0;
						zorder = ZORDER_BACK;
					}
					break;
				case ANIMATION_BACKLVL:
					if (oldPage) {
						transition = TRANSITION_UTOD;
					} else {
						transition = TRANSITION_COMM;
						zorder = ZORDER_BACK;
					}
					transitionTime = 320;
					break;
				case ANIMATION_PLAN:
					if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_BACK) {
						transition = TRANSITION_PLANRTOL;
						transitionTime = 320;
					} else {
						transition = TRANSITION_PLANLTOR;
						transitionTime = 320;
					}
					break;
				case ANIMATION_PLANCOM:
					if (PXNavPageManager.getInstance().action == PXNavPageManager.ACTION_BACK) {
						transition = TRANSITION_PLANCOMLTOR;
						transitionTime = 320;
					} else {
						transition = TRANSITION_PLANCOMRTOL;
						transitionTime = 320;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * After the default measure, pads the content top by the header height minus twice hOmbre, or
	 * by 0 when noh is set; handleWebview uses a single hOmbre instead. With a header of 150 and
	 * an hOmbre of 10, the padding is 130.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		getHeader();
		getContent();
		getFooter();

		if (content != null) {
			if (header != null) {
				int hproposed = (header.noh ? 0 : header.getMeasuredHeight()
						- header.hOmbre * 2);
				int padB = 0;
				content.setPadding(0, hproposed, 0, padB);

				// Gives the footer's scroll view the same top margin, and a bottom margin of 44
				// scaled units.
				if (footer != null) {
					PXNavFooterScroll scroll = (PXNavFooterScroll) footer
							.findViewById(footer.POS_FOOTER_SCROLL);
					if (scroll != null
							&& scroll instanceof PXNavFooterScroll) {
						RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) scroll
								.getLayoutParams();
						param.setMargins(0, header.noh ? 0 : header
								.getMeasuredHeight() - header.hOmbre * 2, 0,
								PXNavParam.getScaleSize(44));
					}
				}
			}

			// Applies a pending scroll offset once and then clears it, so later measure passes do
			// not move the content again.
			if (scrollPos > 0) {
				content.setScrollPos(0, scrollPos);
				scrollPos = 0;
			}
		}
	}

	@Override
	public void ButtonCancel(PXNavBoutonData boutonData) {
	}

	@Override
	public void ButtonPressDown(PXNavBoutonData boutonData) {
	}

	/**
	 * The right arrow opens the next entry of navLi and the left arrow the previous one.
	 * transitionGesture is set before setNextPage so the pages' setTransition picks the gesture
	 * slide. A null URL from nativeGetUrlUniq changes nothing.
	 */
	@Override
	public void ButtonPressUp(PXNavBoutonData boutonData) {
		if (boutonData.pos == POS_FLECHE_DROITE) {
			if (PXNavPageManager.getInstance().navLi != null) {
				int pos = 0;
				while (pos < PXNavPageManager.getInstance().navLi.nb
						&& !PXNavPageManager.getInstance().navLi.elems[pos]
								.equals(uniq)) {
					++pos;
				}

				if (pos < PXNavPageManager.getInstance().navLi.nb) {
					if (pos < PXNavPageManager.getInstance().navLi.nb - 1) {
						String url = PXNavPageManager.getInstance()
								.nativeGetUrlUniq(
										PXNavPageManager.getInstance().navLi.elems[pos + 1]);
						if (url != null) {
							PXNavPageManager.getInstance().transitionGesture = TRANSITION_GESTURE_RTOL;
							PXNavPageManager.getInstance().setNextPage(url,
									true);
						}
					}
				}
			}
		} else if (boutonData.pos == POS_FLECHE_GAUCHE) {
			if (PXNavPageManager.getInstance().navLi != null) {
				int pos = 0;
				while (pos < PXNavPageManager.getInstance().navLi.nb
						&& !PXNavPageManager.getInstance().navLi.elems[pos]
								.equals(uniq)) {
					++pos;
				}

				if (pos < PXNavPageManager.getInstance().navLi.nb) {
					if (pos > 0) {
						String url = PXNavPageManager.getInstance()
								.nativeGetUrlUniq(
										PXNavPageManager.getInstance().navLi.elems[pos - 1]);
						if (url != null) {
							PXNavPageManager.getInstance().transitionGesture = TRANSITION_GESTURE_LTOR;
							PXNavPageManager.getInstance().setNextPage(url,
									true);
						}
					} else {
						// At the first entry, the left arrow falls back to the manager's back
						// navigation.
						PXNavPageManager.getInstance().setBackPage();
					}
				}
			}
		}
	}

	/*
	 * SwipeDelegate
	 */
	@Override
	public void onSwipeTop() {
	}

	/**
	 * A downward swipe only closes the soft keyboard.
	 */
	@Override
	public void onSwipeBottom() {
		PXNavPageManager.closeKeyboard();
	}

	/**
	 * On an open PXNavPlanCom, a right swipe closes it. Otherwise it moves to the previous navLi
	 * entry, or goes back from the first one, just like the left arrow.
	 */
	@Override
	public void onSwipeRight() {
		if (this instanceof PXNavPlanCom && ((PXNavPlanCom) this).open) {
			PXNavPageManager.getInstance().planComClose();
		} else {
			if (PXNavPageManager.getInstance().navLi != null) {
				int pos = 0;
				while (pos < PXNavPageManager.getInstance().navLi.nb
						&& !PXNavPageManager.getInstance().navLi.elems[pos]
								.equals(uniq)) {
					++pos;
				}

				if (pos < PXNavPageManager.getInstance().navLi.nb) {
					if (pos > 0) {
						String url = PXNavPageManager.getInstance()
								.nativeGetUrlUniq(
										PXNavPageManager.getInstance().navLi.elems[pos - 1]);
						if (url != null) {
							PXNavPageManager.getInstance().transitionGesture = TRANSITION_GESTURE_LTOR;
							PXNavPageManager.getInstance().setNextPage(url,
									true);
						}
					} else {
						PXNavPageManager.getInstance().setBackPage();
					}
				}
			}
		}
	}

	@Override
	public void onSwipeLeft() {
		// On an open PXNavPlan, a left swipe closes it. Otherwise it moves to the next navLi entry
		// like the right arrow, and does nothing at the last entry.
		if (this instanceof PXNavPlan && ((PXNavPlan) this).open) {
			PXNavPageManager.getInstance().planClose();
		} else {
			if (PXNavPageManager.getInstance().navLi != null) {
				int pos = 0;
				while (pos < PXNavPageManager.getInstance().navLi.nb
						&& !PXNavPageManager.getInstance().navLi.elems[pos]
								.equals(uniq)) {
					++pos;
				}

				if (pos < PXNavPageManager.getInstance().navLi.nb) {
					if (pos < PXNavPageManager.getInstance().navLi.nb - 1) {
						String url = PXNavPageManager.getInstance()
								.nativeGetUrlUniq(
										PXNavPageManager.getInstance().navLi.elems[pos + 1]);
						if (url != null) {
							PXNavPageManager.getInstance().transitionGesture = TRANSITION_GESTURE_RTOL;
							PXNavPageManager.getInstance().setNextPage(url,
									true);
						}
					}
				}
			}
		}
	}

	/*
	 * Events
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first. The detector then sees every event, even ones a child
		// consumed, and its result does not change the returned value.
		boolean handled = super.dispatchTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return handled;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
