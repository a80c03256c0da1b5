/*
 * Holds a fixed table of five server entries and the index of the active one, and derives the API,
 * site and static URLs from that entry. getInstance creates the single instance lazily.
 * setEnvironment changes the index and passes the new API and static URLs to shared providers 1
 * and 0.
 */
package com.zenlero.network;

import com.zenlero.service.CoreServices;

public final class ServerConfig {
	private static ServerConfig instance = null;
	public static ServerConfig getInstance() {
		if(instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	public final static byte production = 4;

	private ServerConfig() {
		// Field initializers run before this body, so environment ends up as production and the
		// initializer value 2 does not survive construction.
		environment = production;

		// Entries are indexed by environment: 0 Dev-Int1, 1 QA3, 2 QA4, 3 QA5, 4 Production. They
		// are filled out of order, but every slot is set.
		serverFields = new ServerFields[5];

		serverFields[0] = new ServerFields();
		serverFields[0].apiUrl = "https://devint1-api.testhost.example/";
		serverFields[0].name = "Dev-Int1";
		serverFields[0].siteUrl = "https://www.portal.example/";

		serverFields[3] = new ServerFields();
		serverFields[3].apiUrl = "https://qa5-api.testhost.example/";
		serverFields[3].name = "QA5";
		serverFields[3].siteUrl = "https://www.portal.example/";

		serverFields[2] = new ServerFields();
		serverFields[2].apiUrl = "https://qa4-api.testhost.example/";
		serverFields[2].name = "QA4";
		serverFields[2].siteUrl = "https://www.portal.example/";

		serverFields[1] = new ServerFields();
		serverFields[1].apiUrl = "https://qa3-api.testhost.example/";
		serverFields[1].name = "QA3";
		serverFields[1].siteUrl = "https://www.portal.example/";

		// Production
		serverFields[4] = new ServerFields();
		serverFields[4].apiUrl = "https://api.service.example/";
		serverFields[4].name = "Production";
		serverFields[4].siteUrl = "https://www.portal.example/";

	}

	private ServerFields[] serverFields = null;

	public final String getApiUrl() {
		return serverFields[environment].apiUrl;
	}

	public final String getWebsiteUrl() {
		return new StringBuffer().append(serverFields[environment].siteUrl).toString();
	}

	public final String getOtherUrl() {
		// Appends directly to siteUrl, so it relies on the trailing slash that every entry here
		// has.
		return new StringBuffer().append(serverFields[environment].siteUrl).append("static/other").toString();
	}

	public final String getSiteUrl() {
		return serverFields[environment].siteUrl;
	}

	/**
	 * Index of the active server entry.
	 */
	public byte environment = 2;

	/**
	 * change environment attribute and point the shared providers at the new URLs.
	 * @param newEnvironment - number from 0 ~ 4(production), larger values select production
	 * Dev-Int1	-	0
	 * QA5	-	3
	 * QA4	-	2
	 * QA3  -  1
	 * Prod	-	production
	 */
	public final void setEnvironment(byte newEnvironment) {
		// Values above production are clamped, so 9 selects entry 4.
		if(newEnvironment > production) {
			environment = production;
		} else {
			environment = newEnvironment;
		}
		// Only providers 1 and 0 are passed the new URLs, and this call creates all four providers
		// if none exist yet.
		NetworkProvider.getInstance(CoreServices.instance.userState, 1).doRequestString(getInstance().getApiUrl());
		NetworkProvider.getInstance(CoreServices.instance.userState, 0).doRequestString(getInstance().getOtherUrl());
	}

	final class ServerFields {
		String apiUrl;
		String name;
		String siteUrl;

		private ServerFields() {
		}
	}
}
