package com.baidu.cloudsdk.social.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu cloud SDK's store of social sign-in sessions. It holds the sessions that
 * the SocialOAuthActivity stand-in records, keyed by media type, in memory for the life of the
 * process; nothing leaves the machine.
 */
public class SessionManager {

	private static SessionManager sInstance;

	private final Map<String, Session> mSessions = new HashMap<String, Session>();

	public static synchronized SessionManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SessionManager();
		}
		return sInstance;
	}

	public synchronized Session get(String mediaType) {
		return mSessions.get(mediaType);
	}

	public synchronized void save(String mediaType, Session session) {
		mSessions.put(mediaType, session);
	}

	/**
	 * Returns whether a session was held for the media type.
	 */
	public synchronized boolean remove(String mediaType) {
		return mSessions.remove(mediaType) != null;
	}

	public static class Session {

		private final long mExpiresAt;

		public Session(long expiresAt) {
			mExpiresAt = expiresAt;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() >= mExpiresAt;
		}
	}
}
