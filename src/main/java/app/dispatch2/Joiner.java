/*
 * Joins an iterator's elements into an Appendable with the separator between neighbours; kind 2
 * also makes toString return that separator.
 */
package app.dispatch2;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

public final class Joiner {

    public String separator;
    public final int kind;

    public  Joiner(String name,int kind){
        this.kind = kind;
        // Kind 2 passes the name to qp.r_2.i before storing it; any other kind rejects a null name
        // with NullPointerException.
        if(kind==2){
            qp.r_2.i(name, "name");
            this.separator = name;
        }
        else{
            Objects.requireNonNull(name);
            this.separator = name;}
    }

    /**
     * For "a", 7, "b" and separator ", " this appends "a, 7, b", and an empty iterator appends
     * nothing. A null element throws NullPointerException after the earlier elements were already
     * written.
     */
    public final Appendable appendTo(Appendable appendable, Iterator it) throws IOException {
        if (it.hasNext()) {
            Object next = it.next();
            Objects.requireNonNull(next);
            appendable.append(next instanceof CharSequence ? (CharSequence) next : next.toString());
            while (it.hasNext()) {
                appendable.append(this.separator);
                Object next2 = it.next();
                Objects.requireNonNull(next2);
                appendable.append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
            }
        }
        return appendable;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2:
                return this.separator;
            default:
                return super.toString();
        }
    }
}
