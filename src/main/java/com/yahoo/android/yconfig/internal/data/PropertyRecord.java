/*
 * Maps one row of the properties table: a named string value, optionally under a domain, that
 * belongs to one variant.
 */
package com.yahoo.android.yconfig.internal.data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "properties")
public class PropertyRecord {
  static final PropertyRecord PROTO = new PropertyRecord();

  @Id
  @GeneratedValue
  @Column(name = "_id")
  long id;

  /**
   * Many properties share one variant row through the variant_id column; readExperiments reads the
   * variant's id, name, json and experiment name through this field.
   */
  @JoinColumn(name = "variant_id")
  @ManyToOne
  VariantRecord variant;

  @Column(name = "prop_name")
  String name;

  @Column(name = "domain")
  String domain;

  @Column(name = "string_value")
  String stringValue;
}
