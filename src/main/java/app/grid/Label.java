/*
 * A serializable label made of a prefix and an id that starts selected. Equality and hashCode use
 * only id, while compareTo compares the full "[prefix,id]" text from toString.
 */
package app.grid;

import java.io.Serializable;

public class Label implements Comparable,Serializable {
    public final String prefix;
    public final String id;
    public boolean selected;

    @Override
    public int compareTo(Object o) {
        Label v=(Label)o;
        // A null argument makes this label sort after it.
        return v==null?1:toString().compareTo(v.toString());
    }

    public Label(String prefix,String id) {
        super();
        this.prefix=prefix;
        this.id=id;
        selected=true;
    }

    @Override
    public boolean equals(Object v){
        return v instanceof Label && id.equals(((Label)v).id);
    }

    @Override
    public int hashCode(){
        return id==null?0:id.hashCode();
    }

    @Override
    public String toString(){
        return "["+prefix+","+id+"]";
    }
}
