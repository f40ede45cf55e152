package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Job that attaches people to invites. Email or phone style invites (types 3 and 2) are matched by
 * address against the people list supplied through setPeople, while types 11 and 1 are resolved in
 * onComplete.
 */
class InviteResolveJob extends BaseJob implements GPeopleHolder
{
	public static final long SLEEP_MS = 10;

	private GVector<GPerson> people;

	private GEvent completeEvent;
	private GBrirotoPrivate _briroto;
	private GArray<GInvite> invites;
	private GVector<GInvite> unmatchedInvites;
	private GVector<GInvite> matchedInvites;
	private GVector<GPerson> matchedPeople;

	public InviteResolveJob(GBrirotoPrivate briroto, GArray<GInvite> invites, GEvent completeEvent)
	{
		_briroto = briroto;
		this.invites = invites;
		this.completeEvent = completeEvent;
	}

	/**
	 * Runs on a worker thread. It assumes setPeople was called first, since people is read without
	 * a null check.
	 */
	private void matchInvites()
	{
		GInvite invite;

		// make a list of invites of type 3 or 2 that have no person attached
		int len = invites.length();
		// Sized for the worst case where every invite is still unresolved.
		unmatchedInvites = new GVector<GInvite>(len);
		for (int i=0; i<len; ++i) {
			invite = (GInvitePrivate)invites.at(i);
			int type = invite.getType();
			if ((null == invite.getPerson()) && ((3 == type) || (2 == type))) {
				unmatchedInvites.addElement(invite);
			}
		}

		// walk people list and see if any of the contacts match invites
		len = unmatchedInvites.size();
		if (0 != len) {
			// Can't match more invites than we have!
			matchedInvites = new GVector<GInvite>(len);
			matchedPeople = new GVector<GPerson>(len);

			// Walk people list
			GPerson person;
			GContact contact;
			int pos, slen;
			int contactType;
			int size = people.size();
			for (pos=0; pos<size; ++pos) {
				// If we've been aborted, early out
				if (_aborted) {
					// Returning here leaves matchedInvites partly filled. onComplete skips
					// assignment anyway when _aborted is set.
					return;
				}

				// Walk contacts
				person = (GPerson)people.elementAt(pos);
				GArray<GContact> contacts = person.getContacts();
				slen = contacts.length();
				for (int i=0; i<slen; ++i) {
					contact = contacts.at(i);
					contactType = contact.getType();
					invite = null;

					// contact type 1 matches invite type 3, contact type 2 matches invite type 2
					if (1 == contactType) {
						invite = findInvite(contact, len, 3);
					} else if (2 == contactType) {
						invite = findInvite(contact, len, 2);
					}

					if (null != invite) {
						unmatchedInvites.removeElement(invite);
						matchedInvites.addElement(invite);
						matchedPeople.addElement(person);
						// Each person matches at most one invite. The first matching contact wins,
						// and the person's remaining contacts are not checked.
						break;
					}
				}

				// If we got down to zero entries, we can early out now
				len = unmatchedInvites.size();
				if (0 == len) {
					break;
				}
			}
		}
	}

	/**
	 * Returns the first unmatched invite of the given type whose address equals the contact's
	 * address. Helpers.safeEquals is used because either address may be null.
	 */
	private GInvite findInvite(GContact contact, int size, int type)
	{
		GInvite invite;
		String address = contact.getAddress();
		for (int i=0; i<size; ++i) {
			invite = (GInvite)unmatchedInvites.at(i);
			if (invite.getType() == type) {
				if (Helpers.safeEquals(address, invite.getAddress())) {
					return invite;
				}
			}
		}

		return null;
	}

	// GPeopleHolder
	public void setPeople(GVector<GPerson> people)
	{
		this.people = people;
	}

	// GJob
	public void onProcess()
	{
		matchInvites();
		// Short pause after each pass, so back-to-back jobs yield the worker thread for about 10
		// ms.
		Concurrent.sleep(SLEEP_MS);
	}

	/**
	 * Runs on the handler thread because useHandler returns true. Nothing is applied and no event
	 * is sent if the job was aborted or briroto is no longer started.
	 */
	public void onComplete()
	{
		GPerson person;

		if (_briroto.isStarted() && !_aborted) {
			// Now go resolve any user or application invites
			int len = invites.length();
			for (int i=0; i<len; ++i) {
				GInvitePrivate invite = (GInvitePrivate)invites.at(i);
				int type = invite.getType();
				if (11 == type) {
					person = ((GApplicationsManagerPrivate)_briroto.getApplicationsManager()).createApplicationPerson(invite);
					invite.setPerson(person);
				} else if (1 == type) {

					GUserPrivate user = ((GUserManagerPrivate)_briroto.getUserManager()).extractFromCache(invite.getAddress(), true);
					invite.setPerson(new UserPersonImpl(user));
				}
			}

			// Now assign people to all matched invites
			if (null != matchedInvites) {
				len = matchedInvites.length();
				for (int i=0; i<len; ++i) {
					GInvitePrivate invite = (GInvitePrivate)matchedInvites.at(i);
					// matchedPeople is parallel to matchedInvites: entry i of one belongs with
					// entry i of the other.
					invite.setPerson(matchedPeople.at(i));
				}
			}

			// Notify listener that we're done
			if (null != completeEvent) {
				completeEvent.send(_briroto);
			}
		}
	}

	public boolean useHandler()
	{
		return true;
	}
}
