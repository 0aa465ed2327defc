/*
 * Returns a uniformly random digit from 0 to 9 on each call.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.util;

import java.util.Random;

//무작위 숫자를 선택하는 클래스
public final class RandomDigit {
    public static int randomDigit() {
        return new Random().nextInt(9 - 0 + 1) + 0;
    }
}
