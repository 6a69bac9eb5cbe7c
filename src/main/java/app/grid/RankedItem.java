/*
 * Keeps one ranked entry with numeric statistics, member and tag sets and fixed metadata.
 * compareTo orders entries by whichever field the static sortField selects; that value is shared
 * by every instance, so it must be set before sorting and applies to every item in that sort. The
 * constructor copies the name and chapter and verse counts from the first Book in posList whose
 * bookNumber equals id.
 */
package app.grid;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.Book;
import app.model.Book2;

public class RankedItem implements Comparable, Serializable {
    public static int sortField;
    public String name;
    public int wins;
    public int losses;
    public final int id;
    public int points;
    public int goals;
    public int assists;
    public double averageScore;
    public double bestScore;
    public double worstScore;
    public int fouls;
    public int cards;
    public int shots;
    public int saves;
    public final Set<Book2> members;
    public final Set<String> tags;
    public final String label;
    public final byte[] payload;
    public final long timestamp;
    public final double distance;

    @Override
    public int compareTo(Object o) {
        RankedItem c=(RankedItem)o;
        if (c==null) return 1;
        // sortField 0 to 7 and 11 to 12 compare ints (4 and 5 compare set sizes), 8 to 10 compare
        // scores with Double.compare, 13 the timestamp, 14 the label text, and any other value
        // falls through to distance.
        int f=sortField; int r1; int r2; double d1; double d2; long g1; long g2;
        if (f==0) { r1=id; r2=c.id; }
        else if (f==1) { r1=points; r2=c.points; }
        else if (f==2) { r1=goals; r2=c.goals; }
        else if (f==3) { r1=assists; r2=c.assists; }
        else if (f==4) { r1=members.size(); r2=c.members.size(); }
        else if (f==5) { r1=tags.size(); r2=c.tags.size(); }
        else if (f==6) { r1=cards; r2=c.cards; }
        else if (f==7) { r1=shots; r2=c.shots; }
        else if (f==8) { d1=averageScore; d2=c.averageScore; return Double.compare(d1,d2); }
        else if (f==9) { d1=bestScore; d2=c.bestScore; return Double.compare(d1,d2); }
        else if (f==10) { d1=worstScore; d2=c.worstScore; return Double.compare(d1,d2); }
        else if (f==11) { r1=fouls; r2=c.fouls; }
        else if (f==12) { r1=saves; r2=c.saves; }
        else if (f==13) { g1=timestamp; g2=c.timestamp; return Long.compare(g1,g2); }
        else if (f==14) return label.compareTo(c.label);
        else { d1=distance; d2=c.distance; return Double.compare(d1,d2); }
        // Int keys subtract, so points 7 against 3 gives 4, meaning this item sorts after the
        // other.
        return r1-r2;
    }

    public RankedItem(int id,int points,int goals,int assists,double averageScore,double bestScore,double worstScore,int fouls,byte[] payload,long timestamp,String label,double distance,List<Book> posList){
        super();
        // Takes the name and counts from the first book with a matching number
        try {
            // If no book matches, name stays null and wins and losses stay 0; an exception, such
            // as from a null list, sets name to "" instead.
            for (Book c: posList) if (c.bookNumber==id) {
                name=c.toString();
                wins=c.chapterCount; losses=c.verseCount;
                break;
            }
        } catch (Exception ex) {
                name="";
                wins=0; losses=0;
        }
        this.id=id;
        this.points=points;
        this.goals=goals;
        this.assists=assists;
        this.averageScore=averageScore;
        this.bestScore=bestScore;
        this.worstScore=worstScore;
        this.fouls=fouls;
        // shots, saves and cards are not constructor parameters and always start at zero, and both
        // sets start empty.
        shots=0;
        saves=0;
        cards=0;

        members=new HashSet<Book2>();
        tags=new HashSet<String>();
        this.label=label;
        this.payload=payload;
        this.timestamp=timestamp;
        this.distance=distance;
    }

    @Override
    public String toString(){
        // May return null when posList had no book with this id.
        return name;
    }
}
