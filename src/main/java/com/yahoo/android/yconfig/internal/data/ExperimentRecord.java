/*
 * Maps one row of the experiments table; ExperimentDatabase fills it from an Experiment and turns
 * it back into one.
 */
package com.yahoo.android.yconfig.internal.data;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "experiments")
public class ExperimentRecord {

  /**
   * Shared empty instance passed to query and delete to select this table.
   */
  static final ExperimentRecord PROTO = new ExperimentRecord();

  @Id
  @GeneratedValue
  @Column(name = "_id")
  long id;

  @Column(name = "exp_name")
  String name;

  /**
   * Ordinal of ExperimentStatus, not a free-form code.
   */
  @Column(name = "exp_status")
  int status;

  @Column(name = "assigned_variant_name")
  String assignedVariantName;

  @Column(name = "overridden_variant_name")
  String overriddenVariantName;
}
