/*
 * Holds one user's profile as fourteen strings, from id and user_name through the contact numbers
 * and email to created_by, created, modified and user_category. All fields are package-private, so
 * code in the same package can read or change them without the accessors. Instances are built
 * either empty and filled through the setters, or all at once through the fourteen-argument
 * constructor. Each getter returns whatever value was last stored.
 */
package com.evritro.nitolniloy.evritro.Models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding or
 * removing a field changes it, and copies serialized earlier then fail to read back.
 */
public class UserModel implements Serializable {
      /**
       * Ids and timestamps are also plain strings, so nothing here checks their format. Sorting
       * created or modified as text matches time order only if their text format sorts that way.
       */
      String id,user_name,full_name,user_type_id,block_type_id,client_category_type_id,address,
      primary_contact_no,secondary_contact_no,email,created_by,created,modified,user_category;

    /**
     * Leaves every field null; callers must set a field before reading it, or handle null from its
     * getter.
     */
    public UserModel() {

    }

    /**
     * The fourteen String arguments are positional, so swapping two of them compiles without error
     * and stores values in the wrong fields. Every call site must follow this exact order.
     */
    public UserModel(String id, String user_name, String full_name,
                     String user_type_id, String block_type_id,
                     String client_category_type_id, String address,
                     String primary_contact_no, String secondary_contact_no,
                     String email, String created_by, String created,
                     String modified, String user_category) {
        this.id = id;
        this.user_name = user_name;
        this.full_name = full_name;
        this.user_type_id = user_type_id;
        this.block_type_id = block_type_id;
        this.client_category_type_id = client_category_type_id;
        this.address = address;
        this.primary_contact_no = primary_contact_no;
        this.secondary_contact_no = secondary_contact_no;
        this.email = email;
        this.created_by = created_by;
        this.created = created;
        this.modified = modified;
        this.user_category = user_category;
    }

    /**
     * The setters are grouped ahead of the getters. Each one replaces a single field without
     * validation and accepts null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setUser_type_id(String user_type_id) {
        this.user_type_id = user_type_id;
    }

    public void setBlock_type_id(String block_type_id) {
        this.block_type_id = block_type_id;
    }

    public void setClient_category_type_id(String client_category_type_id) {
        this.client_category_type_id = client_category_type_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPrimary_contact_no(String primary_contact_no) {
        this.primary_contact_no = primary_contact_no;
    }

    public void setSecondary_contact_no(String secondary_contact_no) {
        this.secondary_contact_no = secondary_contact_no;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setUser_category(String user_category) {
        this.user_category = user_category;
    }

    public String getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getUser_type_id() {
        return user_type_id;
    }

    public String getBlock_type_id() {
        return block_type_id;
    }

    public String getClient_category_type_id() {
        return client_category_type_id;
    }

    public String getAddress() {
        return address;
    }

    public String getPrimary_contact_no() {
        return primary_contact_no;
    }

    public String getSecondary_contact_no() {
        return secondary_contact_no;
    }

    public String getEmail() {
        return email;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }

    public String getUser_category() {
        return user_category;
    }


}
