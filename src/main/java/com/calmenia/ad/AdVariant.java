package com.calmenia.ad;

/**
 * One creative of an offer: its own click URL, title and description; empty texts mean the
 * offer's own texts are shown.
 */
public final class AdVariant {

	private String url;
	private String title;
	private String description;

	/**
	 * Texts are kept as given; AdImpression passes empty strings, not null, for missing ones.
	 */
	public AdVariant(String url, String title, String description) {
		this.url = url;
		this.title = title;
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
