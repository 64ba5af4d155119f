/*
 * Holds a genre id and name; without arguments they start as 0 and null.
 */
package database.entities;

public final class GenreEntry {
    public long id;
    public String name;
    public GenreEntry(long id,String name){
        this.id=id;
        this.name=name;}
    public GenreEntry(){
    }
}
