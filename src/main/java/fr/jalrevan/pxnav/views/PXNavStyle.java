/*
 * Describes how a view is drawn: outer and inner margins, a border with corner colors, four font
 * slots, colors, horizontal alignment and background references. Each sub-object is a nested class
 * that holds a back-reference to its style. The constructor fills every slot with zero or black
 * defaults. copyStyle deep-copies another style into fresh sub-objects, and destroy releases the
 * sub-objects and sets them to null, so a destroyed style must not be read through them.
 */
package fr.jalrevan.pxnav.views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.tools.LOG;

public class PXNavStyle
{
	public static final int ALIGN_LEFT = Gravity.LEFT;
	public static final int ALIGN_RIGHT = Gravity.RIGHT;
	public static final int ALIGN_CENTER = Gravity.CENTER;
	/**
	 * This is not a Gravity constant; alignH holds either one of the Gravity values above or this
	 * -1 marker.
	 */
	public static final int ALIGN_JUSTIFIED = -1;
	
	public PXNavStyle.PXNavMarge marge = null;
	public PXNavStyle.PXNavMarge margein = null;
	public PXNavStyle.PXNavBord bord = null;
	public PXNavStyle.PXNavFont px = null;
	public PXNavStyle.PXNavFont px2 = null;
	public PXNavStyle.PXNavFont bt = null;
	public PXNavStyle.PXNavFont bt2 = null;
	
	public int id = 0;
	public int sfc;
	public int sfc2;
	public int hlc;
	public int alignH;
	public String bgim;
	public int bgid;
	public int omid;

	/**
	 * Every sub-object is created here, so a new style never has null margins, border or fonts,
	 * and alignment defaults to centered.
	 */
	public PXNavStyle()
	{
		this.marge = new PXNavMarge(this);
		this.margein = new PXNavMarge(this);
		this.bord = new PXNavBord(this);
		this.px = new PXNavStyle.PXNavFont(this);
		this.px2 = new PXNavStyle.PXNavFont(this);
		this.bt = new PXNavStyle.PXNavFont(this);
		this.bt2 = new PXNavStyle.PXNavFont(this);
		this.init(null,0,0,0,0,Gravity.CENTER,0,0);
	}
	
	/**
	 * Scalars are copied first. Then each non-null sub-object of copy is rebuilt as a new instance
	 * owned by this style, so later edits to copy do not carry over. A null sub-object in copy
	 * leaves this style's current one in place. Typeface references are shared, not duplicated.
	 */
	public void copyStyle(PXNavStyle copy)
	{
		this.init(copy.bgim, copy.id, copy.sfc,copy.sfc2,copy.hlc,copy.alignH,copy.bgid,copy.omid);

		if (copy.marge!=null)
		{
			this.marge = new PXNavMarge(this);
			this.marge.init(copy.marge.h, copy.marge.b, copy.marge.g, copy.marge.d);
		}
		if (copy.margein!=null)
		{
			this.margein = new PXNavMarge(this);
			this.margein.init(copy.margein.h, copy.margein.b, copy.margein.g, copy.margein.d);
		}
		if (copy.bord!=null)
		{
			this.bord = new PXNavBord(this);
			this.bord.init(copy.bord.h, copy.bord.b, copy.bord.g, copy.bord.d ,copy.bord.chg,copy.bord.chd,copy.bord.cbg,copy.bord.cbd,copy.bord.color);
		}
		if (copy.px!=null)
		{
			this.px = new PXNavStyle.PXNavFont(this);
			this.px.init(copy.px.typeface, copy.px.size, copy.px.color);
		}
		if (copy.px2!=null)
		{
			this.px2 = new PXNavStyle.PXNavFont(this);
			this.px2.init(copy.px2.typeface, copy.px2.size, copy.px2.color);
		}
		if (copy.bt!=null)
		{
			this.bt = new PXNavStyle.PXNavFont(this);
			this.bt.init(copy.bt.typeface, copy.bt.size, copy.bt.color);
		}
		if (copy.bt2!=null)
		{
			this.bt2 = new PXNavStyle.PXNavFont(this);
			this.bt2.init(copy.bt2.typeface, copy.bt2.size, copy.bt2.color);
		}				
	}
	/**
	 * Afterwards all seven sub-object fields are null, so reads such as marge.h throw
	 * NullPointerException; scalar fields keep their values.
	 */
	public void destroy()
	{
		if (this.marge!=null)
		{
			this.marge.destroy();
			this.marge=null;
		}
		if (this.margein!=null)
		{
			this.margein.destroy();
			this.margein=null;
		}
		if (this.bord!=null)
		{
			this.bord.destroy();
			this.bord=null;
		}
		if (this.px!=null)
		{
			this.px.destroy();
			this.px=null;
		}
		if (this.px2!=null)
		{
			this.px2.destroy();
			this.px2=null;
		}
		if (this.bt!=null)
		{
			this.bt.destroy();
			this.bt=null;
		}
		if (this.bt2!=null)
		{
			this.bt2.destroy();
			this.bt2=null;
		}
	}
	/**
	 * Sets only the scalar fields; margins, border and fonts are left untouched.
	 */
	public void init(String bgim,int id,int sfc,int sfc2,int hlc,int align,int bgid,int omid)
	{
		this.id = id;
		this.sfc = sfc;
		this.sfc2 = sfc2;
		this.hlc = hlc;
		this.alignH = align;
		this.bgim = bgim;
		this.bgid = bgid;
		this.omid = omid;
	}

	/**
	 * Defaults are all widths 0, all four corner colors 0 (fully transparent as Android color
	 * ints) and a black main color.
	 */
	static public class PXNavBord
	{
		final PXNavStyle owner;
		PXNavBord(PXNavStyle owner)
		{
			this.owner = owner;
			this.init(0,0,0,0,0,0,0,0,Color.BLACK);
		}
		
		// border widths: top, bottom, left, right
		public int h;
		public int b;
		public int g;
		public int d;
		// corner colors: top-left, top-right, bottom-left, bottom-right
		public int chg;
		public int chd;
		public int cbg;
		public int cbd;
		public int color;
		
		public void init(int top,int bottom,int left,int right,int hColorLeft,int hColorRight,int bColorLeft,int bColorRight,int color)
		{
			this.h = top;
			this.b = bottom;
			this.g = left;
			this.d = right;
			this.chg = hColorLeft;
			this.chd = hColorRight;
			this.cbg = bColorLeft;
			this.cbd = bColorRight;
			this.color = color;
		}
		
		public void log()
		{
			LOG.d("PXNAV", "*** Bords - h/b/g/d : %d %d %d %d hg/hd/bg/bd: %d %d %d %d color: %d",h,b,g,d,chg,chd,cbg,cbd,color);
		}
		
		public void destroy()
		{

		}
	}

	static public class PXNavFont
	{
		final PXNavStyle owner;
		PXNavFont(PXNavStyle owner)
		{
			this.owner=owner;
			this.init("",0,0.0f,Color.BLACK);
		}
		
		public Typeface typeface;
		public float size;
		public int color;
		
		/**
		 * An empty fontName leaves the current typeface as it is, which is why the constructor's
		 * call keeps it null; a null fontName throws.
		 */
		public void init(String fontName,int fontStyle,float size,int color)
		{
			if(fontName.length()!=0)
			{
				typeface = PXNavParam.getInstance().getTypeFace(fontName, fontStyle);
			}
			this.color = color;
			this.size = size;
		}
		public void init(Typeface tf,float size,int color)
		{
			this.typeface = tf;
			this.color = color;
			this.size = size;
		}
		public void destroy()
		{

		}
	}

	static public class PXNavMarge
	{
		final PXNavStyle owner;
		PXNavMarge(PXNavStyle owner)
		{
			this.owner=owner;
			this.init(0, 0, 0, 0);
		}
		// margins: top, bottom, left, right
		public int h;
		public int b;
		public int g;
		public int d;

		public void init(int top,int bottom,int left,int right)
		{
			this.h=top;
			this.b=bottom;
			this.g=left;
			this.d=right;
		}
		
		public void log()
		{
			
		}
		
		public void destroy()
		{

		}
	}
}
