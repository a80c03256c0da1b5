/*
 * Formats a list of name/value pairs into one string: a "name : value" entry per pair, entries
 * separated by CRLF, with double quotes and backslashes in values escaped by a backslash.
 */
package com.zenlero.network;

import android.util.Pair;

import java.util.List;

public final class SignedHeaderValueFormatter {

	public static final SignedHeaderValueFormatter instance = new SignedHeaderValueFormatter();
	
	public static final String format(List<Pair<String, String>> headers) {
		
		// The capacity counts separators, names, the " : " joiner and unescaped values, so escapes
		// can exceed it and the builder grows. For (Host, a"b) and (X, null) it reserves 2+4+3+3+1
		// = 13 characters but writes 14.
		int size = 0;
		if(headers.size() > 0) {
			size += (headers.size() - 1) * 2;
			for (Pair<String, String> header : headers) {
				if(header != null) {
					size += header.first.length();
					String value = header.second;
					if(value != null) {
						size += 3;
						size += value.length();
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder(size);

		for (int i = 0; i < headers.size(); i++) {
			if (i > 0) {
				sb.append("\r\n");
			}
			Pair<String, String> header = headers.get(i);
			// A null pair adds nothing but still gets its CRLF separator, and a null value leaves
			// the name alone, without " : ".
			if (header != null) {
				sb.append(header.first);
				String value = header.second;
				if (value != null) {
					sb.append(" : ");
					appendEscaped(sb, value);
				}
			}
		}
		return sb.toString();
	}
	
	private static void appendEscaped(StringBuilder sb, String value) {
		for(int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			if("\"\\".indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
	}

}
