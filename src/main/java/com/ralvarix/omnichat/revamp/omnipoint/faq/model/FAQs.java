package com.ralvarix.omnichat.revamp.omnipoint.faq.model;

import com.google.gson.annotations.SerializedName;

/**
 * One question of the OmniPoint FAQ with its answer.
 */
public class FAQs {

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
