package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

/**
 * The data of a member reply: the member.
 */
public class MemberCover implements Serializable {
    private Member member;
}
