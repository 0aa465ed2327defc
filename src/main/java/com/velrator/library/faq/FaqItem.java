package com.velrator.library.faq;

/**
 * One question-and-answer pair; fields are public, mutable and unchecked for null.
 */
public final class FaqItem {

    /**
     * Questions for this item
     */
  public String question;

    /**
     * Answer for this item
     */
  public String answer;

  public FaqItem(String question, String answer) {
    this.question = question;
    this.answer = answer;
  }
}
