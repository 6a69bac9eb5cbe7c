/*
 * Page reference ordered by its text form. A zero volume yields an empty string, which sorts
 * before any numbered reference.
 */
package app.model;

import java.io.Serializable;

import app.util.AppUtils;

public class Reference2 implements Comparable, Serializable {

    public int volume  = 0;
    public int chapter = 0;
    public int pageNumber  = 0;
    public int position;
    public String text  = "";
    public String note  = "";
    public String extra = "";

    @Override
    public int compareTo(Object other) {
        Reference2 that = (Reference2) other;
        // Comparison is by string, so within one volume chapter 10 sorts before chapter 9.
        return that == null ? 1 : toString().compareTo(that.toString());
    }

    @Override
    public String toString() {
        return volume == 0
                ? ""
                : AppUtils.padLeftZeros(String.valueOf(volume), 2)
                + ' '
                + (chapter == 0 ? "" : chapter)
                + '-'
                + (pageNumber == 0 ? "" : pageNumber)
                + ':'
                + text;
    }

}
