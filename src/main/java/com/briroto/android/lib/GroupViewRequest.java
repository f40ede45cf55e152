package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Fetches a group's name and members: {"result": "ok", "response": {"id", "name", "members":
 * [{"user_id", "name", "ticket_id", "invite"}]}}.
 */
class GroupViewRequest extends BaseEndpoint
{
    private final GBrirotoPrivate _briroto;
    private final GGroupPrivate _group;
    private Handler _handler;

    private static class Member
    {
        String userId;
        String name;
        String ticketId;
        String invite;
    }

    private static class Handler extends JsonResponseHandler
    {
        String name;
        final GVector<Member> members = new GVector<Member>();
        private Member _member;

        @Override
        public boolean startObject(int level)
        {
            if (4 == level) {
                _member = new Member();
                members.addElement(_member);
            }
            return true;
        }

        @Override
        public boolean primitive(int level, GJsonPrimitive value)
        {
            super.primitive(level, value);
            if ((2 == level) && currentName.equals("name")) {
                name = value.ownString(false);
            } else if ((4 == level) && (null != _member)) {
                if (currentName.equals("user_id")) {
                    _member.userId = value.ownString(true);
                } else if (currentName.equals("name")) {
                    _member.name = value.ownString(false);
                } else if (currentName.equals("ticket_id")) {
                    _member.ticketId = value.ownString(true);
                } else if (currentName.equals("invite")) {
                    _member.invite = value.ownString(true);
                }
            }
            return true;
        }
    }

    public GroupViewRequest(GBrirotoPrivate briroto, GGroupPrivate group)
    {
        _briroto = briroto;
        _group = group;
        _handler = new Handler();
        response = _handler;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("groups/");
        sb.append(Helpers.urlEncode(_group.getId()));
        return false;
    }

    @Override
    public boolean process()
    {
        GGroupManagerPrivate groups = _briroto.getGroupManager();
        if (!_handler.result.equals("ok")) {
            _group.setState(4);
            groups.checkServerSyncComplete();
            return false;
        }
        if (null != _handler.name) {
            _group.setName(_handler.name);
        }
        GUserManagerPrivate users = (GUserManagerPrivate)_briroto.getUserManager();
        for (Member member : _handler.members) {
            if (containsMember(member.invite)) {
                continue;
            }
            GUserPrivate user = users.extractFromCache(member.userId, false);
            if (null == user.getNickname()) {
                user.setNicknameCore(member.name);
            }
            GTicketPrivate ticket = new TicketImpl(true);
            ticket.setId(member.ticketId);
            ticket.setCode(member.invite);
            ticket.setMine(false);
            GGroupMemberPrivate groupMember = new GroupMemberImpl(user, ticket);
            groupMember.setInviteCode(member.invite);
            _group.addMember(groupMember);
        }
        _group.setState(3);
        _group.eventsOccurred(_briroto, 8, 1, _group);
        groups.checkServerSyncComplete();
        return true;
    }

    private boolean containsMember(String invite)
    {
        for (int i = 0; i < _group.getMembers().length(); ++i) {
            if (Helpers.safeEquals(invite, _group.getMembers().at(i).getInviteCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void cancel()
    {
        _handler = new Handler();
        response = _handler;
    }
}
