package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;

/**
 * A reply of the index.php server: its state (code and message).
 */
public class StateResult implements Serializable {
    private ApiState state;
}
