package fr.jalrevan.pxnav;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.jalrevan.pxnav.tools.LOG;
import fr.jalrevan.pxnav.views.containers.PXNavBandeau;
import fr.jalrevan.pxnav.views.containers.PXNavContent;
import fr.jalrevan.pxnav.views.containers.PXNavLst;
import fr.jalrevan.pxnav.views.containers.PXNavPage;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the page documents and builds their views.
 *
 * A page document is XML. Each element whose name starts with a capital letter is one view: the
 * class name without "PXNav", looked up in views.blocks, views.containers and
 * views.containers.footer (Page, Header, Content, Footer, Lst, Bandeau, Carrousel, HeadLine,
 * Bouton, Text, Img, Espace, Input, Pseudo, Meap, Tri, WebView, Photo); one that names no view is
 * skipped with a warning, as an unknown attribute or lowercase child is. Row and Col are plain
 * horizontal / vertical LinearLayouts. The view is made by its (Context) constructor, then:
 *  1. attributes that are no parameter of the class's init set the field of that name (width,
 *     height, hOmbre...; a Page starts at width = height = -1, the display size);
 *  2. lowercase children, in document order: one named after a method of the view calls it (initImg,
 *     initAlert, initOp, initCarrouselData...); one named after a field calls that object's init
 *     with its attributes, and its own lowercase children the same way (style, then marge,
 *     margein, bord, px, px2, bt, bt2 inside it);
 *  3. init is called with the element's attributes;
 *  4. the capitalized children are built and added: a Content puts them in one vertical column, a
 *     Bandeau in one horizontal row, a Lst is vertical; in a Lst holding sort elements, only the
 *     children of the sort element of the selected tab are built.
 * On a Page, step 2 comes after step 3 (init clears the page toast that initNotif sets), and a
 * lowercase child named after a method of PXNavPageManager calls it on the manager: initTracking,
 * cacheXmlAdd (prefetch), actionFurtif, actionBack, actionRestart, forceUa.
 * Attributes go to the parameters of the same name (the build keeps parameter names). Values: int
 * decimal or #AARRGGBB; boolean true/false; a number ending in "u" is in design units (320 wide)
 * and is scaled to pixels; a missing attribute gives 0, false or null.
 * Data that builds no view: a Page's navli elements (uniq) list their pages as li elements (uniq,
 * url: a full url or a page code on the link base), for the arrows and swipes between them.
 * Other documents: a prefetched page is a Page (its ttl says how long it is kept); the next part
 * of a list is a root whose capitalized children are the new rows and whose pgNext attribute is
 * the part after it; a comment list is a root whose capitalized children are the rows.
 *
 * Example: &lt;Page uniq="acc" ttl="300" ret="1"&gt;&lt;style sfc="#FFFFFFFF"/&gt;
 * &lt;Content&gt;&lt;Text width="300u" height="-2" textS="Bonjour"&gt;&lt;style&gt;&lt;px fontName="Roboto-Bold.ttf"
 * size="14u" color="#FF000000"/&gt;&lt;/style&gt;&lt;/Text&gt;&lt;/Content&gt;&lt;/Page&gt;
 */
public class PXNavBuilder
{
	private static final String[] PACKAGES = { "fr.jalrevan.pxnav.views.blocks.", "fr.jalrevan.pxnav.views.containers.", "fr.jalrevan.pxnav.views.containers.footer." };
	
	public static Document parse(byte[] data, int len)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data, 0, len));
		}
		catch (Exception e)
		{
			LOG.w(LOG.TAG, "page document unreadable: %s", e.toString());
			return null;
		}
	}
	
	public static PXNavPage buildPage(Context context, Element root, int tri)
	{
		View v = build(context, root, tri);
		return v instanceof PXNavPage ? (PXNavPage) v : null;
	}
	
	/**
	 * Builds the capitalized children of e (of its sort element tri, if it has some) into vg.
	 */
	public static int buildRows(Context context, Element e, ViewGroup vg, int tri)
	{
		List<Element> sorts = children(e, "sort");
		if (sorts.size() > 0)
			e = sorts.get(Math.max(0, Math.min(tri, sorts.size() - 1)));
		int nb = 0;
		for (Element c : children(e, null))
		{
			if (Character.isUpperCase(c.getTagName().charAt(0)))
			{
				View v = build(context, c, tri);
				if (v != null)
				{
					vg.addView(v);
					nb++;
				}
			}
		}
		return nb;
	}
	
	/**
	 * The first element tag of doc whose attribute attr is value, or null.
	 */
	public static Element find(Document doc, String tag, String attr, String value)
	{
		if (doc == null || value == null)
			return null;
		NodeList l = doc.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++)
		{
			if (value.equals(((Element) l.item(i)).getAttribute(attr)))
				return (Element) l.item(i);
		}
		return null;
	}
	
	/**
	 * Child elements of e named tag (all of them for null).
	 */
	public static List<Element> children(Element e, String tag)
	{
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE && (tag == null || n.getNodeName().equals(tag)))
				l.add((Element) n);
		}
		return l;
	}
	
	private static View build(Context context, Element e, int tri)
	{
		String tag = e.getTagName();
		if (tag.equals("Row") || tag.equals("Col"))
		{
			LinearLayout l = new LinearLayout(context);
			l.setOrientation(tag.equals("Row") ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			l.setLayoutParams(new LinearLayout.LayoutParams(tag.equals("Row") ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			buildRows(context, e, l, tri);
			return l;
		}
		Object v;
		try
		{
			v = viewClass(tag).getDeclaredConstructor(Context.class).newInstance(context);
		}
		catch (Exception x)
		{
			LOG.w(LOG.TAG, "page document: no view %s", tag);
			return null;
		}
		if (v instanceof PXNavPage)
		{
			((PXNavPage) v).width = -1;
			((PXNavPage) v).height = -1;
		}
		Method init = method(v.getClass(), "init", e);
		for (int i = 0; i < e.getAttributes().getLength(); i++)
		{
			String name = e.getAttributes().item(i).getNodeName();
			if (isParameter(init, name) == false)
				setField(v, name, e.getAttribute(name));
		}
		if (v instanceof PXNavPage == false)
			calls(v, e);
		call(v, init, e);
		if (v instanceof PXNavPage)
			calls(v, e);
		
		ViewGroup into = (ViewGroup) v;
		if (v instanceof PXNavContent || v instanceof PXNavBandeau)
		{
			boolean row = v instanceof PXNavBandeau;
			LinearLayout l = new LinearLayout(context);
			l.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			l.setLayoutParams(new ViewGroup.LayoutParams(row ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			into.addView(l);
			into = l;
		}
		else if (v instanceof PXNavLst)
			((PXNavLst) v).setOrientation(LinearLayout.VERTICAL);
		buildRows(context, e, into, tri);
		return (View) v;
	}
	
	/**
	 * The lowercase children of e: methods of o, fields of o, or (on a page) methods of the manager.
	 */
	private static void calls(Object o, Element e)
	{
		for (Element c : children(e, null))
		{
			String name = c.getTagName();
			if (Character.isUpperCase(name.charAt(0)) || name.equals("navli") || name.equals("sort"))
				continue;
			Method m = method(o.getClass(), name, c);
			Field f = field(o.getClass(), name);
			try
			{
				if (m != null)
					call(o, m, c);
				else if (f != null)
				{
					Object fo = f.get(o);
					if (c.hasAttributes())
						call(fo, method(fo.getClass(), "init", c), c);
					calls(fo, c);
				}
				else if (o instanceof PXNavPage && (m = method(PXNavPageManager.class, name, c)) != null)
					call(PXNavPageManager.getInstance(), m, c);
				else
					LOG.w(LOG.TAG, "page document: %s unknown in %s", name, e.getTagName());
			}
			catch (IllegalAccessException x)
			{
				throw new IllegalStateException(x);
			}
		}
	}
	
	private static Class<?> viewClass(String tag) throws ClassNotFoundException
	{
		for (String p : PACKAGES)
		{
			try
			{
				return Class.forName(p + "PXNav" + tag);
			}
			catch (ClassNotFoundException x)
			{
			}
		}
		throw new ClassNotFoundException(tag);
	}
	
	/**
	 * The method name of the most derived engine class that has one; among overloads, the one whose
	 * parameters the attributes of e name most.
	 */
	private static Method method(Class<?> c, String name, Element e)
	{
		for (; c != null && c.getName().startsWith("fr.jalrevan."); c = c.getSuperclass())
		{
			Method best = null;
			int bestNb = -1;
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name) == false || readable(m) == false)
					continue;
				int nb = 0;
				for (Parameter p : m.getParameters())
				{
					if (e.hasAttribute(p.getName()))
						nb++;
				}
				if (nb > bestNb)
				{
					best = m;
					bestNb = nb;
				}
			}
			if (best != null)
			{
				best.setAccessible(true);
				return best;
			}
		}
		return null;
	}
	
	private static boolean readable(Method m)
	{
		for (Class<?> t : m.getParameterTypes())
		{
			if (t != int.class && t != float.class && t != boolean.class && t != String.class)
				return false;
		}
		return true;
	}
	
	private static boolean isParameter(Method m, String name)
	{
		if (m != null)
		{
			for (Parameter p : m.getParameters())
			{
				if (p.getName().equals(name))
					return true;
			}
		}
		return false;
	}
	
	private static Field field(Class<?> c, String name)
	{
		for (; c != null && c.getName().startsWith("fr.jalrevan."); c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException x)
			{
			}
		}
		return null;
	}
	
	private static void setField(Object o, String name, String s)
	{
		Field f = field(o.getClass(), name);
		if (f == null)
		{
			LOG.w(LOG.TAG, "page document: no %s in %s", name, o.getClass().getSimpleName());
			return;
		}
		try
		{
			f.set(o, value(f.getType(), s));
		}
		catch (IllegalAccessException x)
		{
			throw new IllegalStateException(x);
		}
	}
	
	private static void call(Object o, Method m, Element e)
	{
		if (m == null)
			throw new IllegalArgumentException("page document: " + o.getClass().getSimpleName() + " has no init for " + e.getTagName());
		Parameter[] ps = m.getParameters();
		Object[] args = new Object[ps.length];
		for (int i = 0; i < ps.length; i++)
			args[i] = value(ps[i].getType(), e.hasAttribute(ps[i].getName()) ? e.getAttribute(ps[i].getName()) : null);
		try
		{
			m.invoke(o, args);
		}
		catch (InvocationTargetException x)
		{
			if (x.getCause() instanceof RuntimeException)
				throw (RuntimeException) x.getCause();
			throw new IllegalStateException(x.getCause());
		}
		catch (IllegalAccessException x)
		{
			throw new IllegalStateException(x);
		}
	}
	
	private static Object value(Class<?> t, String s)
	{
		if (t == String.class)
			return s;
		if (t == boolean.class)
			return s != null && (s.equals("true") || s.equals("1"));
		if (s == null || s.length() == 0)
			return t == float.class ? (Object) 0.0f : (Object) 0;
		if (s.startsWith("#"))
			return (int) Long.parseLong(s.substring(1), 16);
		boolean units = s.endsWith("u");
		String n = units ? s.substring(0, s.length() - 1) : s;
		if (t == float.class)
			return units ? PXNavParam.getScaleFont(Float.parseFloat(n)) : Float.parseFloat(n);
		return units ? (int) PXNavParam.getScaleSizeFloat(Float.parseFloat(n)) : Integer.parseInt(n);
	}
}
