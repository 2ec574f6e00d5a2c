/*
 * Maps one row of the variants table, holding a variant's name and its JSON as text.
 */
package com.yahoo.android.yconfig.internal.data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "variants")
public class VariantRecord {

  static final VariantRecord PROTO = new VariantRecord();

  @Id
  @GeneratedValue
  @Column(name = "_id")
  long id;

  @Column(name = "variant_name")
  String name;

  @Column(name = "json")
  String json;

  /**
   * Holds the owning experiment's name, not a numeric id; it carries no column annotation.
   */
  String experiment_id;
}
