/*
 * A sortable entry whose compareTo picks its key from its own sortType plus static mode fields
 * shared by every instance. Type 2 uses textSortMode, type 3 numericSortMode, types 0 and 1 the
 * primary and secondary modes, and any type from 4 up reads customSortModes[sortType-4]. The
 * static block sizes customSortModes from FieldRegistry.customFieldCount when the class loads, so
 * a type-4-or-higher item needs sortType below that count plus 4.
 */
package app.grid;

import java.io.Serializable;
import java.util.Arrays;

import app.util.FieldRegistry;

public class SortItem implements Comparable,Serializable {
    public static int primarySortMode;
    public static int secondarySortMode;
    public static int textSortMode;
    public static int numericSortMode;
    public static int[] customSortModes;
    public String name;
    public int votes;
    public double rating;
    public int year;
    public int rank;
    public int sortType;
    public final double weight;
    public String title;
    public final String code;

    @Override
    public int compareTo(Object o) {
        SortItem v=(SortItem)o;
        if (v==null) return 1;
        int st=sortType;
        String a; String b; double d1; double d2; int e1; int e2;
        int m;

        if (st==2) {
            m=textSortMode;
            // Text mode 0 compares names, 1 votes, and any other value compares ratings.
            if (m==0) { a=name; b=v.name; return a.compareTo(b); }
            if (m==1) { e1=votes; e2=v.votes; return e1-e2; }
            d1=rating; d2=v.rating; return Double.compare(d1, d2);
        }
        if (st==3) {
            m=numericSortMode;
            if (m==0) {
                double v1=0; double v2=0;
                // A name that is not a number counts as 0, so "abc" and "0" compare as equal.
                try { v1=Double.parseDouble(name); } catch (Exception ex) {}
                try { v2=Double.parseDouble(v.name); } catch (Exception ex) {}
                return Double.compare(v1, v2);
            }
            if (m==1) { e1=votes; e2=v.votes; return e1-e2; }
            if (m==2) { d1=rating; d2=v.rating; return Double.compare(d1, d2); }
            if (m==3) { e1=year; e2=v.year; return e1-e2; }
            // Numeric modes above 3 fall back to rank.
            e1=rank; e2=v.rank; return e1-e2;
        }

        if (st==0) m=primarySortMode;
        else if (st==1) m=secondarySortMode; else m=customSortModes[st-4];

        // Mode 0 compares names, 1 to 5 compare votes, rating, year, rank and weight, and any
        // other mode compares codes after reorderDate.
        if (m==0) { a=name; b=v.name; }
        else if (m==1) { e1=votes; e2=v.votes; return e1-e2; }
        else if (m==2) { d1=rating; d2=v.rating; return Double.compare(d1, d2); }
        else if (m==3) { e1=year; e2=v.year; return e1-e2; }
        else if (m==4) { e1=rank; e2=v.rank; return e1-e2; }
        else if (m==5) { d1=weight; d2=v.weight; return Double.compare(d1, d2); }
        else { a=reorderDate(code); b=reorderDate(v.code); }

        return a.compareTo(b);
    }

    static {

        // Runs once at class load, so a later change to customFieldCount does not resize the
        // array.
        Arrays.fill(customSortModes = new int[FieldRegistry.customFieldCount],0);
    }


    public SortItem(String name,int votes,double rating,int year,int rank,int sortType,double weight,String code){
        super();
        this.name=name;
        this.votes=votes;
        this.rating=rating;
        this.year=year;
        this.rank=rank;
        this.sortType=sortType;
        this.weight=weight;
        this.code=code;


    }

    // Turns a dd/mm/yyyy style date into yyyymmdd so it sorts as text
    public static String reorderDate(String code){
        // Codes shorter than 6 characters all become "" and sort together before any reordered
        // date.
        if (code.length()<6) return "";

        // For "25/12/2020" this gives "2020"+"12"+"25" = "20201225".
        return code.substring(6)+code.substring(3,5)+code.substring(0,2);
    }

    @Override
    public String toString(){
        return name;
    }
}
