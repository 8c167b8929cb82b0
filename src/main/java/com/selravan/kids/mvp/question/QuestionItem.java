/*
 * Holds one question that QuestionLoader parsed from a pack file name.
 */
package com.selravan.kids.mvp.question;

public class QuestionItem {
    public String title;
    public String answer;
    public String fileName;
    public int number;
}
