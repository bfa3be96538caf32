/*
 * Reads the day, month and year numbers out of text by position, using a layout whose tag letters
 * mark where each number sits. With several layouts, the first whose other characters match the
 * text at the same positions is chosen; otherwise construction throws IllegalArgumentException.
 * parse returns a map from each tag to its number, or to null for a tag absent from the layout,
 * and caches that map.
 */
package com.caldatec.util.time;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class Parser
{

	private final String text;
	private final String layout;

	private Map<String, Integer> data;
	private String[] tags;

	protected Parser(String text, String layout, String[] tags)
	{
		this.text = Objects.requireNonNull(text, "text").trim();
		this.layout = Objects.requireNonNull(layout, "layout").trim();
		this.tags = Objects.requireNonNull(tags, "tags");
	}

	protected Parser(String text, String[] layouts, String[] tags)
	{
		this.text = Objects.requireNonNull(text, "text").trim();
		this.layout = getValidLayout(this.text, Objects.requireNonNull(layouts, "layouts"), Objects.requireNonNull(tags, "tags"));
		this.tags = Objects.requireNonNull(tags, "tags");
	}

	protected static final boolean isValidLayout(String text, String layout, String[] tags)
	{
		boolean valid;
		// Characters belonging to any tag are skipped, so only separators must match, over the
		// shorter length. E.g. "2024-03-05" fails LAYOUT at its '.' but matches PARSE_LAYOUT.
		int length = Math.min(text.length(), layout.length());
		for (int i = 0; i < length; i++)
		{
			char symbol = layout.charAt(i);
			valid = true;
			for (String tag : tags)
			{
				if (tag.indexOf(symbol) != -1)
				{
					valid = false;
					break;
				}
			}
			if (!valid)
			{
				continue;
			}
			if (text.charAt(i) != symbol)
			{
				return false;
			}
		}
		return true;
	}

	protected static final String getValidLayout(String text, String[] layouts, String[] tags)
	{
		for (String layout : layouts)
		{
			if (isValidLayout(text, layout, tags))
			{
				return layout;
			}
		}
		throw new IllegalArgumentException("Invalid compatibility: " + text);
	}

	public Map<String, Integer> parse()
	{
		if (data == null)
		{
			data = parseImpl();
		}

		return data;
	}

	private Map<String, Integer> parseImpl()
	{
		Map<String, Integer> data = new HashMap<>();
		for (String tag : tags)
		{
			data.put(tag, parseValue(text, layout, tag));
		}
		return data;
	}

	protected static Integer parseValue(String text, String layout, String tag)
	{
		Integer value = null;
		int position = -1;
		int to;
		do {
			// Takes the tag's span in layout, clamps it to the text, trims non-digits from both
			// ends and parses what remains; a span with no digits moves on to the next occurrence
			// of the tag.
			position = layout.indexOf(tag, position + 1);
			if (position == -1)
			{
				return null;
			}
			to = position + tag.length();
			to = to > text.length() ? text.length() : to;
			// The text ends before the tag starts, e.g. "05.03" read with LAYOUT for YYYY.
			if (position > to)
			{
				return null;
			}
			for (int i = position; i < to; i++)
			{
				if (Character.isDigit(text.charAt(i)))
				{
					break;
				}
				else
				{
					position++;
				}
			}
			for (int i = to - 1; i > position; i--)
			{
				if (Character.isDigit(text.charAt(i)))
				{
					break;
				}
				else
				{
					to--;
				}
			}
			if (position < to)
			{
				value = Integer.parseInt(text.substring(position, to));
			}
		} while (position >= 0 && value == null);
		return value;
	}

	public static void replace(StringBuilder b, String first, String second)
	{
		for (int start = b.indexOf(first);
				start != -1;
				start = b.indexOf(first, start))
		{
			b.replace(start, start + first.length(), second);
		}
	}
}
