/*
 * Links one radio id to one genre id; without arguments both start at 0.
 */
package database.entities;

public final class RadioGenreEntry{
    public long radioId;
    public long genreId;
    public RadioGenreEntry(long radioId,long genreId){
        this.radioId=radioId;
        this.genreId=genreId;
    }
    public RadioGenreEntry(){
    }
}
