/*
 * Holds a question title and its answer text as a mutable pair, both set by the only constructor.
 */
package com.zalnolio.cobradirectbill.models;

public class Question {
    private String Title;
    private String Answer;

    /**
     * Neither value is checked, so either may be null.
     */
    public Question(String title, String answer) {
        Title = title;
        Answer = answer;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }
}
