/*
 * A serializable value that holds an operation type, a resource id with its resource type, and an
 * optional list position, all fixed at construction.
 */
package event;

import java.io.Serializable;

public class WorkOperationEvent implements Serializable {
    private int type;
    private int rid;
    private int resourceType;
    private int position;

    public int getType() {
        return type;
    }

    public int getRid() {
        return rid;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getPosition() {
        return position;
    }

    public WorkOperationEvent(int type, int rid, int resourceType) {
        // Without a position, -1 is stored, so a reader can tell that none was given.
        this(type, rid, resourceType, -1);
    }

    public WorkOperationEvent(int type, int rid, int resourceType, int position) {
        this.type = type;
        this.rid = rid;
        this.resourceType = resourceType;
        this.position = position;
    }
}
