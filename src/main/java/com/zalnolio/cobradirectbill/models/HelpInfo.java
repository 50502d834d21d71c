/*
 * Pairs an about text with a list of Question entries. The only constructor requires both, and the
 * list is kept by reference, so later changes to the caller's list show here.
 */
package com.zalnolio.cobradirectbill.models;

import java.util.List;

public class HelpInfo {
    private String About;
    private List<Question> Questions;

    public HelpInfo(String about, List<Question> questions) {
        About = about;
        Questions = questions;
    }

    public String getAbout() {
        return About;
    }

    public void setAbout(String about) {
        About = about;
    }

    public List<Question> getQuestions() {
        return Questions;
    }

    public void setQuestions(List<Question> questions) {
        Questions = questions;
    }
}
