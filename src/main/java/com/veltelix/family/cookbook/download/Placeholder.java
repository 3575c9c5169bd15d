package com.veltelix.family.cookbook.download;

public class Placeholder {
}
