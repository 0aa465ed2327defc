package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.event;

// EventBus를 이용한 액티비티 종료 요청 받기 위해 사용
public final class GrandPrizeEvent {}
