// Stand-in for the in-house ORMLite repository library's row marker (not served by any registry).
package com.storage.orm.sqlite.repository.model;

public interface DatabaseEntity {
}
