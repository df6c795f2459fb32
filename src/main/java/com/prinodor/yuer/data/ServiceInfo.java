/*
 * Reads one service entry from JSON in three layers: top-level text and image fields, then the
 * nested action object, then the nested result object and its shop array. Each shop becomes a Shop
 * linked back to this entry.
 */
package com.prinodor.yuer.data;

import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonException;
import com.prinodor.yuer.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceInfo
	implements Serializable
{
	private String age;
	private String dealImg;
	private String resultDesc;
	private String description;
	private String link;
	private String actionType;
	private String dealImg2x;
	private String title;
	private String type;
	private String recordImg2x;
	private String recordImg;
	private String todoIndex;
	private String resultCode;
	private List shops;
	private String imageUrl;
	private String imageUrl2x;

	public ServiceInfo()
	{
		// Gives the same empty start as the JSON constructor, so shops is never null.
		this.shops = new ArrayList();
	}

	public ServiceInfo(JsonObject json)
		throws JsonException
	{
		this.shops = new ArrayList();
		// A null JSON yields an entry with every string null and no shops, without throwing.
		if (json != null)
		{
			this.type = json.getString("type");
			this.title = json.getString("title");
			this.imageUrl = json.getString("image_url");
			this.imageUrl2x = json.getString("image_url_2x");
			this.age = json.getString("age");
			this.description = json.getString("description_text");
			// Action and result are read without null checks, so the JSON must contain both
			// objects and the shop array for the constructor to finish.
			JsonObject action = json.getJsonObject("action");
			this.actionType = action.getString("type");
			this.recordImg = action.getString("record_img");
			this.recordImg2x = action.getString("record_img_2x");
			this.todoIndex = action.getString("todo_index");
			JsonObject result = json.getJsonObject("result");
			this.resultCode = result.getString("code");
			this.resultDesc = result.getString("code_desc");
			this.dealImg = result.getString("deal_img");
			this.dealImg2x = result.getString("deal_img_2x");
			this.link = result.getString("link");
			JsonArray shopArray = result.getJsonArray("shop");
			for (int i = 0; i < shopArray.length(); i++)
			{
				JsonObject shop = shopArray.getJsonObject(i);
				// Strings are passed as name, telephone, address, matching the order of Shop's
				// constructor.
				this.shops.add(new Shop(this, shop.getString("name"), shop.getString("telephone"), shop.getString("address")));
			}
		}
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final String getImageUrl()
	{
		return this.imageUrl;
	}

	public final String getDescription()
	{
		return this.description;
	}

	public final String getActionType()
	{
		return this.actionType;
	}

	public final String getResultCode()
	{
		return this.resultCode;
	}

	public final String getResultDesc()
	{
		return this.resultDesc;
	}

	public final String getUrl()
	{
		// Returns the link value from the result object.
		return this.link;
	}
}
