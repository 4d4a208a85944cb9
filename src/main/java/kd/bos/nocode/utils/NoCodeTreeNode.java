/*
 * Holds one node of a label/value tree, linked down through its child list and up only by the
 * parentId string. getTreeNode searches depth-first for a value, ignoring case, to a bounded
 * depth.
 */
package kd.bos.nocode.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 树形实体类
 *
 */
public class NoCodeTreeNode implements Serializable {
    private String label;

    private String value;

    private String parentId;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * A node is selectable until a caller clears this.
     */
    private boolean selectable = true;


    /**
     * Starts as an empty list, but the four-argument constructor or setChildren may set it to
     * null, which addChild and getTreeNode both handle.
     */
    private List<NoCodeTreeNode> children=new ArrayList<NoCodeTreeNode>();

    public NoCodeTreeNode(){

    }

    public NoCodeTreeNode(String label, String value, String parentId, List<NoCodeTreeNode> children) {
        this.label = label;
        this.value = value;
        this.parentId = parentId;
        this.children = children;
    }

    /**
     * maxLevel limits how many levels below this node are searched: 0 checks only this node, 1
     * also its direct children. The first match in child order wins, and null means not found.
     */
    public NoCodeTreeNode getTreeNode(String id,int maxLevel) {
        if (StringUtils.equalsIgnoreCase(getValue(), id))
            return this;
        if (maxLevel > 0) {
            if (getChildren() != null) {
                for (NoCodeTreeNode child : getChildren()) {
                    NoCodeTreeNode node = child.getTreeNode(id,maxLevel-1);
                    if (node != null)
                        return node;
                }
            }
        }
        return null;
    }

    public void addChild(NoCodeTreeNode child){
        if(this.children==null)
            this.children=new ArrayList<>();
        this.children.add(child);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<NoCodeTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<NoCodeTreeNode> children) {
        this.children = children;
    }
}
