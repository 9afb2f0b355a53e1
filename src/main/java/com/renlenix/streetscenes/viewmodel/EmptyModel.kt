/*
 * A class with no members or state.
 */
package com.renlenix.streetscenes.viewmodel

class EmptyModel
