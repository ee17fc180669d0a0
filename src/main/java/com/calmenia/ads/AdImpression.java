package com.calmenia.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.calmenia.ad.AdVariant;

/**
 * One offer of the offer list: its texts, click URL, the local copy of its image and the creative
 * variants, of which one is picked at random when the offer is read.
 */
public final class AdImpression {

	private String title;
	private String description;
	private String clickUrl;
	private String imagePath;
	private String messageType;
	private String countryCode;
	private List variants = new ArrayList();
	private int variantIndex;

	/**
	 * Reads one offer of the backend answer. An offer without variants is its own single variant,
	 * with empty texts so that its own title and description show.
	 */
	public AdImpression(JSONObject json, String imagePath) {
		// optString gives an empty string, never null, for a missing key.
		this.title = json.optString("title");
		this.description = json.optString("description");
		this.clickUrl = json.optString("click_url");
		this.messageType = json.optString("message_type");
		this.countryCode = json.optString("country_code");
		this.imagePath = imagePath;
		JSONArray array = json.optJSONArray("variants");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject v = array.optJSONObject(i);
				if (v != null) {
					// A variant without its own url uses the offer's click URL; entries that are
					// not objects are skipped.
					variants.add(new AdVariant(v.optString("url", clickUrl), v.optString("title"), v.optString("description")));
				}
			}
		}
		if (variants.isEmpty()) {
			// Guarantees at least one variant, so nextInt below never gets 0, which would throw.
			variants.add(new AdVariant(clickUrl, "", ""));
		}
		// Chosen once per read, e.g. 3 variants give index 0, 1 or 2 with equal chance.
		variantIndex = new Random().nextInt(variants.size());
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/** The URL the offer opens; click parameters are appended by the caller. */
	public String getClickUrl() {
		return clickUrl;
	}

	/** Path of the downloaded image, or null when it could not be downloaded. */
	public String getImagePath() {
		return imagePath;
	}

	public String getMessageType() {
		return messageType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public List getVariants() {
		return variants;
	}

	public int getVariantIndex() {
		return variantIndex;
	}
}
