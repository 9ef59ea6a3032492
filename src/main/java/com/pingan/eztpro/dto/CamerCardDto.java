/*
 * Holds four public contact strings; implementing Serializable lets the whole object go through
 * Java serialization.
 */
package com.pingan.eztpro.dto;

import java.io.Serializable;

public class CamerCardDto implements Serializable {
    public String name;
    public String dept;
    public  String phone;
    public String email;
}
