package com.aspose.email;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The names that HtmlTokenizer knows: tag and attribute names share one set of ids, found by a hash
 * of the name taken char by char without regard to case (6 for a name not in the set), and the
 * character entities, found by a hash of their leading chars.
 */
final class TagTable
{
	/**
	 * One character entity: its name, the code point it stands for and the hash of its name.
	 */
	static final class Entity
	{
		final String name;
		final int value;
		final short hash;

		Entity(String name, int value, short hash)
		{
			this.name = name;
			this.value = value;
			this.hash = hash;
		}
	}

	/**
	 * How a tag's content is read: rawText content is text up to the matching end tag, and in
	 * literalText content character references are not decoded either.
	 */
	static final class TagInfo
	{
		boolean rawText;
		boolean literalText;
	}

	/**
	 * Entity hashes stay in 0 to 1020, so they index entityIndex directly.
	 */
	private static final int ENTITY_BUCKETS = 1021;

	private static final String NAMES = "a abbr acronym address applet area article aside audio b base basefont bdi bdo bgsound big "
			+ "blink blockquote body br button canvas caption center cite code col colgroup comment data datalist dd del details dfn "
			+ "dialog dir div dl dt em embed fieldset figcaption figure font footer form frame frameset h1 h2 h3 h4 h5 h6 head header "
			+ "hr html i iframe image img input ins isindex kbd keygen label layer legend li link listing main map mark marquee menu "
			+ "meter multicol nav nextid nobr noembed noframes nolayer noscript object ol optgroup option output p param picture pre "
			+ "progress q rp rt ruby s samp script section select small source spacer span strike strong style sub summary sup table "
			+ "tbody td template textarea tfoot th thead time title tr track tt u ul var video wbr xml xmp accept accept-charset "
			+ "accesskey action align alink alt archive axis background bgcolor border cellpadding cellspacing char charoff checked "
			+ "class classid clear codebase codetype color cols colspan compact coords datetime declare defer disabled dynsrc enctype "
			+ "face for frameborder headers height href hreflang hspace id ismap lang language leftmargin longdesc loop lowsrc "
			+ "marginheight marginwidth maxlength media method multiple name nohref noresize noshade nowrap onblur onchange onclick "
			+ "ondblclick onfocus onkeydown onkeypress onkeyup onload onmousedown onmousemove onmouseout onmouseover onmouseup onreset "
			+ "onselect onsubmit onunload profile prompt readonly rel rev rows rowspan rules scheme scope scrolling selected shape "
			+ "size src standby start tabindex target text topmargin type usemap valign value valuetype version vlink vspace width";

	static final Entity[] entities;
	/**
	 * Per hash, the first slot of its run in entities; 0 means no entity has that hash.
	 */
	static final int[] entityIndex = new int[ENTITY_BUCKETS];
	static final TagInfo[] tagInfos;
	private static final Map<Integer, Short> nameIds = new HashMap<Integer, Short>();

	static
	{
		// the ids HtmlTokenizer tests for; the other names take the free ids from 7 on
		Map<String, Integer> fixed = new HashMap<String, Integer>();
		fixed.put("plaintext", Integer.valueOf(48));
		fixed.put("charset", Integer.valueOf(105));
		fixed.put("content", Integer.valueOf(157));
		fixed.put("http-equiv", Integer.valueOf(168));
		fixed.put("meta", Integer.valueOf(170));
		// Ids start at 7 because 6 means an unknown name.
		int next = 7;
		int max = 170;
		for (String name : NAMES.split(" "))
		{
			// Skips ids held by the fixed names, so no listed name takes one of them.
			while (fixed.containsValue(Integer.valueOf(next)))
			{
				next++;
			}
			// max starts at 170 so tagInfos also covers the fixed id of meta.
			max = Math.max(max, next);
			addName(name, next++);
		}
		// None of these names is in NAMES, so each is registered once, under its fixed id.
		for (Map.Entry<String, Integer> e : fixed.entrySet())
		{
			addName(e.getKey(), e.getValue().intValue());
		}
		tagInfos = new TagInfo[max + 1];
		for (int i = 0; i < tagInfos.length; i++)
		{
			tagInfos[i] = new TagInfo();
		}
		for (String name : new String[] { "script", "style", "xmp", "iframe", "noembed", "noframes", "plaintext", "title", "textarea" })
		{
			// Each of these names must be registered above; an unknown one would mark id 6
			// instead.
			TagInfo info = tagInfos[lookupName(hashName(name))];
			info.rawText = true;
			// title and textarea are read as text up to their end tag, but their character
			// references are still decoded.
			info.literalText = !name.equals("title") && !name.equals("textarea");
		}

		List<Entity> list = new ArrayList<Entity>();
		for (Map.Entry<String, Integer> e : HtmlTextExtractor.ENTITIES.entrySet())
		{
			short hash = 0;
			for (int i = 0; i < e.getKey().length(); i++)
			{
				hash = hashEntityChar(hash, e.getKey().charAt(i));
			}
			list.add(new Entity(e.getKey(), e.getValue().intValue(), hash));
		}
		Collections.sort(list, new Comparator<Entity>()
		{
			@Override
			public int compare(Entity x, Entity y)
			{
				// Sorting by hash keeps each hash's entities in one run; the subtraction cannot
				// overflow because both hashes are shorts.
				return x.hash != y.hash ? x.hash - y.hash : x.name.compareTo(y.name);
			}
		});
		// slot 0 means no entity, and the last slot ends the run of the last hash
		entities = new Entity[list.size() + 2];
		// Hash -1 never equals a real hash, so a scan along a run stops at the sentinel slots.
		entities[0] = new Entity("", 0, (short) -1);
		for (int i = 0; i < list.size(); i++)
		{
			Entity entity = list.get(i);
			entities[i + 1] = entity;
			// Only the first slot of a run is recorded.
			if (entityIndex[entity.hash] == 0)
			{
				entityIndex[entity.hash] = i + 1;
			}
		}
		entities[list.size() + 1] = new Entity("", 0, (short) -1);
	}

	private TagTable()
	{
	}

	private static void addName(String name, int id)
	{
		Integer hash = Integer.valueOf(hashName(name));
		// When two names share a hash, the first one added keeps the id.
		if (!nameIds.containsKey(hash))
		{
			nameIds.put(hash, Short.valueOf((short) id));
		}
	}

	private static int hashName(String name)
	{
		int hash = 0;
		for (int i = 0; i < name.length(); i++)
		{
			hash = hashNameChar(hash, name.charAt(i));
		}
		return hash;
	}

	/**
	 * Adds the next char of a tag or attribute name to its hash; case does not count.
	 */
	static int hashNameChar(int hash, char c)
	{
		// The int may overflow and wrap; registration and lookup wrap alike, so the hashes still
		// agree.
		return hash * 31 + Character.toLowerCase(c);
	}

	/**
	 * Gives the id of the name with that hash, 6 when there is none.
	 */
	static short lookupName(int hash)
	{
		Short id = nameIds.get(Integer.valueOf(hash));
		return id == null ? (short) 6 : id.shortValue();
	}

	/**
	 * Adds the next char of an entity name to its hash, an index into entityIndex; case counts.
	 */
	static short hashEntityChar(short hash, char c)
	{
		// hash is at most 1020, so hash * 41 + c stays below 107356 and the remainder fits a
		// short.
		return (short) ((hash * 41 + c) % ENTITY_BUCKETS);
	}
}
