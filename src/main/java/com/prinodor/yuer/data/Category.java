/*
 * Category record with an id, a title and a leaf flag, plus a parser that turns a JSON object
 * keyed by id into a list of categories.
 */
package com.prinodor.yuer.data;

import com.prinodor.yuer.json.JsonException;
import com.prinodor.yuer.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Category
{
	private int categoryId;
	private String title;
	/**
	 * Integer copied from is_leaf; only the parser sets it, so both public constructors leave it
	 * at 0.
	 */
	private int leaf;

	public Category()
	{
	}

	public Category(int categoryId, String title)
	{
		this.categoryId = categoryId;
		this.title = title;
	}

	private Category(int categoryId, String title, int leaf)
	{
		this.categoryId = categoryId;
		this.title = title;
		this.leaf = leaf;
	}

	// keys of the object are the category ids
	public static List parseCategories(JsonObject json)
		throws JsonException
	{
		ArrayList categories = new ArrayList();
		Iterator keys = json.keys();
		while (keys.hasNext())
		{
			// A non-numeric key makes Integer.parseInt throw NumberFormatException, and list order
			// follows the key iterator.
			String key = (String)keys.next();
			JsonObject item = json.getJsonObject(key);
			categories.add(new Category(Integer.parseInt(key), item.getString("title"), item.getInt("is_leaf")));
		}
		return categories;
	}

	public final int getCategoryId()
	{
		return this.categoryId;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final int getLeaf()
	{
		return this.leaf;
	}
}
