package com.welteno.http.bean;

import java.util.List;

/**
 * Nested integer lists: start_ecpm and down_layer are flat, levels and step_times are two deep,
 * and up_layer is three deep.
 */
public class EcpmGroupBean {
    public List<Integer> start_ecpm; //[数值]
    public List<Integer> down_layer; //[数值]
    public List<List<Integer>> levels; //[[数值]]
    public List<List<Integer>> step_times; //[[数值]]
    public List<List<List<Integer>>> up_layer;//[[[数值]]]
}
