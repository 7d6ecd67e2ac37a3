/*
 * Declares the contract for readers that turn InputData into an untyped List of items, failing
 * with ReadException.
 */
package app.platform;

import failures.ReadException;

import input.InputData;

import java.util.List;

import reader.BaseReader;

public abstract class AbstractItemResolver extends BaseReader {

        public abstract List resolveItems(InputData input) throws ReadException;
}
