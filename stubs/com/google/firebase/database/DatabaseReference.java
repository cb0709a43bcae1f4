// Stand-in for Firebase's DatabaseReference: a path into the in-memory FirebaseDatabase tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String p) {
        return new DatabaseReference(db, FirebaseDatabase.path(path + "/" + p));
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    public void setValue(Object value) {
        db.write(path, value);
    }

    public void removeValue() {
        db.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        db.listen(path, l);
        return l;
    }

    public ChildEventListener addChildEventListener(ChildEventListener l) {
        db.listen(path, l);
        return l;
    }

    /**
     * Drops the listener at every path it was added to, not only at this one as Firebase does.
     */
    public void removeEventListener(ValueEventListener l) {
        db.unlisten(l);
    }

    public void removeEventListener(ChildEventListener l) {
        db.unlisten(l);
    }
}
