package com.oblalor.android.jujiabibei.datamodel;

import java.util.ArrayList;

/**
 * A node of the district and street tree. A leaf returns null from getChildren, while SLDistrict
 * always returns a list.
 */
public interface SLTreeNode {

    /**
     * 在界面上显示的文本
     *
     * @return 文本
     */
    String getText();

    /**
     * 获取该结点下属子节点
     * 当无子节点，或者树节点的叶节点时，应该返回null
     *
     * @return 子节点
     */
    ArrayList<SLTreeNode> getChildren();

    /**
     * 获取节点对应的数据模型
     * 节点数据模型基类，用于存放节点数据
     * 具体表现为: 子类可以复写其他数据类型，达到丰富节点数据的目的
     *
     * @return 节点对应的数据模型
     */
    Object getData();
}
